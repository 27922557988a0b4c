// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.LiquidBlock: a source block of water.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class LiquidBlock extends Block {
    public LiquidBlock(Properties properties) { super(properties); }
    @Override public FluidState m_5888_(BlockState state) { return FluidState.WATER_SOURCE; }
    /** No outline: rays see the water by its fluid shape, up to its surface. */
    @Override public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) { return Shapes.m_83040_(); }
    @Override public RenderShape m_7514_(BlockState state) { return RenderShape.INVISIBLE; }
}

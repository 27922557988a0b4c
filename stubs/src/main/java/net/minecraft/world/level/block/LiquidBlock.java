// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.LiquidBlock: a source block of water.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

public class LiquidBlock extends Block {
    public LiquidBlock(Properties properties) { super(properties); }
    @Override public FluidState m_5888_(BlockState state) { return FluidState.WATER_SOURCE; }
    @Override public RenderShape m_7514_(BlockState state) { return RenderShape.INVISIBLE; }
}

// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.state.BlockBehaviour: block properties and overridable behaviour.
package net.minecraft.world.level.block.state;

import java.util.function.ToIntFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
    protected final Properties f_60439_;

    protected BlockBehaviour(Properties properties) { f_60439_ = properties; }

    public RenderShape m_7514_(BlockState state) { return RenderShape.MODEL; }
    /**
     * This gives only 15 or 0; the game gives 15 for solid-render states, 0 where skylight passes
     * through and 1 otherwise.
     */
    public int m_7753_(BlockState state, BlockGetter level, BlockPos pos) { return f_60439_.occludes && f_60439_.collides ? 15 : 0; }
    public float m_7749_(BlockState state, BlockGetter level, BlockPos pos) { return f_60439_.collides ? 0.2f : 1.0f; }
    public boolean m_7420_(BlockState state, BlockGetter level, BlockPos pos) { return !f_60439_.occludes || !f_60439_.collides; }
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return f_60439_.air ? Shapes.m_83040_() : Shapes.m_83144_();
    }
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return f_60439_.collides ? m_5940_(state, level, pos, context) : Shapes.m_83040_();
    }
    public FluidState m_5888_(BlockState state) { return FluidState.EMPTY; }
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.PASS;
    }
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState old, boolean moving) {}
    /** A block entity goes with its block. */
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState next, boolean moving) {
        if (this instanceof EntityBlock && !next.m_60713_(state.m_60734_())) level.m_46747_(pos);
    }
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {}

    public static class Properties {
        boolean collides = true, occludes = true, air, replaceable;
        ToIntFunction<BlockState> light = state -> 0;

        public static Properties m_284310_() { return new Properties(); }
        /**
         * The colour is dropped here; the game keeps it as the block's colour on maps.
         */
        public Properties m_284180_(MapColor color) { return this; }
        /**
         * Strength is ignored here; the game keeps it as both destroy time and explosion
         * resistance.
         */
        public Properties m_60978_(float strength) { return this; }
        public Properties m_60955_() { occludes = false; return this; }
        public Properties m_60910_() { collides = false; occludes = false; return this; }
        public Properties m_60996_() { air = true; return this; }
        public Properties m_280170_() { replaceable = true; return this; }
        public Properties m_222994_() { return this; }
        public Properties m_60953_(ToIntFunction<BlockState> light) { this.light = light; return this; }
    }
}

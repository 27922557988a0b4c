/*
 * An air-like block whose light level, 0 to 15 and 13 by default, comes from its LEVEL state,
 * lighting the area for the headlamp. Once placed on the server it schedules a tick 20 ticks
 * later, and that tick passes its position to HeadlampLights.expire.
 */
package pl.talrilia.world;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.AirBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

// Invisible, temporary light block placed for the headlamp.
public final class HeadlampLightBlock extends AirBlock {
    public static final IntegerProperty LEVEL = IntegerProperty.m_61631_("level", 0, 15);

    public HeadlampLightBlock() {
        super(BlockBehaviour.Properties.m_284310_().m_60996_().m_60910_().m_60955_()
                .m_280170_().m_222994_().m_60953_(state -> state.m_61143_(LEVEL)));
        // New states of this block start at level 13.
        m_49959_(f_49792_.m_61090_().m_61124_(LEVEL, 13));
    }

    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(LEVEL);
    }

    @Override public void m_6807_(BlockState state, Level level, BlockPos pos,
                                  BlockState oldState, boolean moving) {
        // Schedule a tick so the light can expire.
        if (!level.f_46443_) level.m_186460_(pos, this, 20);
    }

    @Override public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        HeadlampLights.expire(level, pos);
    }

    /**
     * Returning 0 and true lets light and skylight pass through, so the block itself never darkens
     * its surroundings.
     */
    @Override public int m_7753_(BlockState state, BlockGetter level, BlockPos pos) { return 0; }
    @Override public boolean m_7420_(BlockState state, BlockGetter level, BlockPos pos) { return true; }
}

// Stand-in for Forge 47's net.minecraftforge.event.level.BlockEvent: only the break event TalriLia listens to.
package net.minecraftforge.event.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.Event;

public class BlockEvent extends Event {
    private final Level level;
    private final BlockPos pos;

    public BlockEvent(Level level, BlockPos pos) { this.level = level; this.pos = pos; }
    public Level getLevel() { return level; }
    public BlockPos getPos() { return pos; }

    public static class BreakEvent extends BlockEvent {
        private final Player player;
        /**
         * Forge's BreakEvent also holds the block state and experience to drop, which this stub
         * leaves out.
         */
        public BreakEvent(Level level, BlockPos pos, Player player) { super(level, pos); this.player = player; }
        public Player getPlayer() { return player; }
        @Override public boolean isCancelable() { return true; }
    }
}

// Stand-in for Minecraft 1.20.1's net.minecraft.gametest.framework.GameTestHelper: a test's view of its structure, in coordinates relative to it.
package net.minecraft.gametest.framework;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class GameTestHelper {
    private final ServerLevel level;
    private final BlockPos origin;
    private boolean succeeded;

    public GameTestHelper(ServerLevel level, BlockPos origin) { this.level = level; this.origin = origin; }

    public ServerLevel m_177100_() { return level; }
    /**
     * Only adds the origin, where the game also turns the position by the structure's rotation.
     */
    public BlockPos m_177449_(BlockPos relative) { return origin.m_7918_(relative.m_123341_(), relative.m_123342_(), relative.m_123343_()); }
    public BlockState m_177232_(BlockPos relative) { return level.m_8055_(m_177449_(relative)); }
    public void m_177107_(int x, int y, int z, Block block) { level.m_7731_(m_177449_(new BlockPos(x, y, z)), block.m_49966_(), 3); }
    public void m_246336_(boolean condition, String message) { if (!condition) throw new GameTestAssertException(message); }
    public void m_277053_(boolean condition, String message) { if (condition) throw new GameTestAssertException(message); }
    public void m_177412_() { succeeded = true; }
    public boolean succeeded() { return succeeded; }
}

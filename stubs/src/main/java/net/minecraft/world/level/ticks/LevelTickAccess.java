// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.ticks.LevelTickAccess: the scheduled ticks of a level.
package net.minecraft.world.level.ticks;

import net.minecraft.core.BlockPos;

public interface LevelTickAccess<T> {
    boolean m_183582_(BlockPos pos, T type);
}

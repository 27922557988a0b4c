// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.saveddata.SavedData: data saved with a level.
package net.minecraft.world.level.saveddata;

import net.minecraft.nbt.CompoundTag;

public abstract class SavedData {
    public abstract CompoundTag m_7176_(CompoundTag tag);
    /** The stand-in writes no save files, so nothing waits for dirty data. */
    public void m_77762_() {}
}

// Stand-in for Minecraft 1.20.1's net.minecraft.nbt.Tag: only what TalriLia and the stand-in host call.
package net.minecraft.nbt;

public interface Tag {
    /** Type id as in the game's NBT format: 3 int, 9 list, 10 compound ... */
    byte m_7060_();
    Tag m_6426_();
}

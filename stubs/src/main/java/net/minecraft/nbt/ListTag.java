// Stand-in for Minecraft 1.20.1's net.minecraft.nbt.ListTag: only what TalriLia calls.
package net.minecraft.nbt;

import java.util.ArrayList;

public class ListTag extends ArrayList<Tag> implements Tag {
    @Override public byte m_7060_() { return 9; }
    /** Type id of the elements, 0 while empty. */
    public byte elementType() { return isEmpty() ? 0 : get(0).m_7060_(); }
    public CompoundTag m_128728_(int index) {
        return index >= 0 && index < size() && get(index) instanceof CompoundTag tag ? tag : new CompoundTag();
    }
    @Override public ListTag m_6426_() {
        ListTag copy = new ListTag();
        for (Tag tag : this) copy.add(tag.m_6426_());
        return copy;
    }
}

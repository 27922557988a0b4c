// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.ItemDisplayContext: only the contexts TalriLia names.
package net.minecraft.world.item;

public enum ItemDisplayContext { NONE, GUI, GROUND }

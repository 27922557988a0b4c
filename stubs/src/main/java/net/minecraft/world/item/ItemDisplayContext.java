// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.ItemDisplayContext: the contexts TalriLia names and the hands the player is drawn with.
package net.minecraft.world.item;

public enum ItemDisplayContext { NONE, THIRD_PERSON_LEFT_HAND, THIRD_PERSON_RIGHT_HAND, GUI, GROUND }

// Stand-in for Minecraft 1.20.1's net.minecraft.ChatFormatting: only the formats TalriLia uses.
package net.minecraft;

public enum ChatFormatting { DARK_GRAY, GRAY, GOLD, GREEN, AQUA, RED }

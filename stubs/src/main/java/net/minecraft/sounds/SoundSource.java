// Stand-in for Minecraft 1.20.1's net.minecraft.sounds.SoundSource: only the categories TalriLia uses.
package net.minecraft.sounds;

public enum SoundSource { BLOCKS, PLAYERS }

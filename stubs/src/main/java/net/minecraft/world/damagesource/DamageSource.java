// Stand-in for Minecraft 1.20.1's net.minecraft.world.damagesource.DamageSource: a named kind of damage.
package net.minecraft.world.damagesource;

public record DamageSource(String type) {}

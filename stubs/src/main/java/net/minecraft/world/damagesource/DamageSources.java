// Stand-in for Minecraft 1.20.1's net.minecraft.world.damagesource.DamageSources: only what TalriLia calls.
package net.minecraft.world.damagesource;

public class DamageSources {
    public DamageSource m_269063_() { return new DamageSource("drown"); }
}

// Stand-in for Minecraft 1.20.1's net.minecraft.core.particles.ParticleTypes: only the particles TalriLia sends.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final SimpleParticleType f_123749_ = new SimpleParticleType("bubble_pop");
    public static final SimpleParticleType f_123769_ = new SimpleParticleType("splash");
}

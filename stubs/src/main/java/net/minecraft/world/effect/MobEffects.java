// Stand-in for Minecraft 1.20.1's net.minecraft.world.effect.MobEffects: only the effects TalriLia uses.
package net.minecraft.world.effect;

public final class MobEffects {
    public static final MobEffect f_19605_ = new MobEffect("regeneration");
    public static final MobEffect f_19611_ = new MobEffect("night_vision");
}

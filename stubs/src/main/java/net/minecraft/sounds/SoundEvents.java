// Stand-in for Minecraft 1.20.1's net.minecraft.sounds.SoundEvents: only the sounds TalriLia plays.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent f_11758_ = sound("entity.cod.death");
    public static final SoundEvent f_11759_ = sound("entity.cod.flop");
    public static final SoundEvent f_11760_ = sound("entity.cod.ambient");
    public static final SoundEvent f_11761_ = sound("entity.cod.hurt");
    public static final SoundEvent f_11940_ = sound("entity.fishing_bobber.splash");
    public static final SoundEvent f_12629_ = sound("entity.generic.splash");
    public static final SoundEvent f_184215_ = sound("item.bundle.insert");
    /**
     * The pling is wrapped as a direct holder here and registers nothing, unlike Minecraft, whose
     * pling is a registered reference holder.
     */
    public static final Holder<SoundEvent> f_12216_ = Holder.m_205709_(sound("block.note_block.pling"));

    private static SoundEvent sound(String name) { return new SoundEvent(new ResourceLocation(name)); }
}

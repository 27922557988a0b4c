// Stand-in for Minecraft 1.20.1's net.minecraft.core.registries.BuiltInRegistries: the vanilla-only registry TalriLia fills.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.item.CreativeModeTab;

public final class BuiltInRegistries {
    public static final Registry<CreativeModeTab> f_279662_ = new Registry<>("creative_mode_tab");
}

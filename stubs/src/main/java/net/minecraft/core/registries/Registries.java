// Stand-in for Minecraft 1.20.1's net.minecraft.core.registries.Registries: only the key TalriLia names.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;

public final class Registries {
    public static final ResourceKey<Registry<CreativeModeTab>> f_279569_ = BuiltInRegistries.f_279662_.key();
}

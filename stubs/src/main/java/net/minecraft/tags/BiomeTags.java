// Stand-in for Minecraft 1.20.1's net.minecraft.tags.BiomeTags: only what TalriLia calls.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;

public final class BiomeTags {
    public static final TagKey<Biome> f_207603_ = new TagKey<>(new ResourceLocation("is_ocean"));
    public static final TagKey<Biome> f_207605_ = new TagKey<>(new ResourceLocation("is_river"));
}

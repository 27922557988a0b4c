// Stand-in for Minecraft 1.20.1's net.minecraft.resources.ResourceKey: a registry name plus a location.
package net.minecraft.resources;

public record ResourceKey<T>(ResourceLocation registry, ResourceLocation location) {
    public static <T> ResourceKey<T> create(ResourceLocation registry, ResourceLocation location) { return new ResourceKey<>(registry, location); }
    public ResourceLocation m_135782_() { return location; }
}

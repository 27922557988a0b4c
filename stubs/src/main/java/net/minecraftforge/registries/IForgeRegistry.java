// Stand-in for Forge 47's net.minecraftforge.registries.IForgeRegistry: lookups by name and by value.
package net.minecraftforge.registries;

import java.util.Collection;

import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> {
    ResourceLocation getKey(V value);
    V getValue(ResourceLocation name);
    Collection<V> getValues();
}

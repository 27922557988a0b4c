// Stand-in for Minecraft 1.20.1's net.minecraft.core.Registry: named entries of one kind, in registration order.
package net.minecraft.core;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Registry<T> {
    private final ResourceKey<Registry<T>> key;
    private final Map<ResourceLocation, T> byName = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> names = new LinkedHashMap<>();

    public Registry(String name) { key = ResourceKey.create(new ResourceLocation("root"), new ResourceLocation(name)); }

    public ResourceKey<Registry<T>> key() { return key; }
    /**
     * Registration stays open at any time here, while the game refuses new entries once its
     * registries are frozen.
     */
    public void register(ResourceLocation name, T value) {
        if (byName.containsKey(name)) throw new IllegalStateException("Duplicate registration " + name + " in " + key.location());
        byName.put(name, value); names.put(value, name);
    }
    public ResourceLocation getKey(T value) { return names.get(value); }
    public T getValue(ResourceLocation name) { return byName.get(name); }
    public Collection<T> getValues() { return byName.values(); }
}

// Stand-in for Forge 47's net.minecraftforge.registries.RegistryObject: the value a DeferredRegister entry becomes.
package net.minecraftforge.registries;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

/**
 * Unlike Forge, no registry lookup fills the value; only bind does.
 */
public class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation name;
    private T value;

    RegistryObject(ResourceLocation name) { this.name = name; }
    void bind(T value) { this.value = value; }

    public ResourceLocation getId() { return name; }
    @Override public T get() {
        if (value == null) throw new NullPointerException("Registry Object not present: " + name);
        return value;
    }
}

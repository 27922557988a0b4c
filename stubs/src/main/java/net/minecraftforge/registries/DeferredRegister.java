// Stand-in for Forge 47's net.minecraftforge.registries.DeferredRegister: entries created when their registry is filled.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;

/**
 * Unlike Forge, the ResourceKey overload of create accepts only one built-in registry and throws
 * for any other key; entries are created, registered and bound in registration order once that
 * registry's RegisterEvent arrives.
 */
public class DeferredRegister<T> {
    private final ResourceLocation registry;
    private final String modid;
    private final Map<RegistryObject<? extends T>, Supplier<? extends T>> entries = new LinkedHashMap<>();

    private DeferredRegister(ResourceLocation registry, String modid) { this.registry = registry; this.modid = modid; }

    public static <T> DeferredRegister<T> create(IForgeRegistry<T> registry, String modid) {
        return new DeferredRegister<>(((Registry<T>) registry).key().location(), modid);
    }
    public static <T> DeferredRegister<T> create(ResourceKey<? extends Registry<T>> key, String modid) {
        if (!key.equals(BuiltInRegistries.f_279662_.key())) throw new IllegalArgumentException("Unknown registry " + key.location());
        return new DeferredRegister<>(key.location(), modid);
    }

    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        RegistryObject<I> object = new RegistryObject<>(new ResourceLocation(modid, name));
        entries.put(object, supplier);
        return object;
    }

    public void register(IEventBus bus) { bus.addListener(this::fill); }

    @SuppressWarnings("unchecked")
    private void fill(RegisterEvent event) {
        if (!event.getRegistry().key().location().equals(registry)) return;
        Registry<T> target = (Registry<T>) event.getRegistry();
        entries.forEach((object, supplier) -> {
            T value = supplier.get();
            target.register(object.getId(), value);
            ((RegistryObject<T>) object).bind(value);
        });
    }
}

// Stand-in for Forge 47's net.minecraftforge.registries.ForgeRegistry: a registry that Forge code and vanilla code share.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;

public class ForgeRegistry<V> extends Registry<V> implements IForgeRegistry<V> {
    public ForgeRegistry(String name) { super(name); }
}

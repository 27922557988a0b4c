// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.crafting.RecipeManager: recipes are the data/<namespace>/recipes/*.json files on the classpath.
package net.minecraft.world.item.crafting;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public class RecipeManager {
    /** The id of the recipe file with that name, if one ships. */
    public Optional<ResourceLocation> m_44043_(ResourceLocation id) {
        String path = "/data/" + id.m_135827_() + "/recipes/" + id.m_135815_() + ".json";
        return Optional.ofNullable(RecipeManager.class.getResource(path) == null ? null : id);
    }
}

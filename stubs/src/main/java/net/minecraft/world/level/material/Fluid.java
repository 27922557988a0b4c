// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.material.Fluid: a named fluid with its tags.
package net.minecraft.world.level.material;

import java.util.Set;

import net.minecraft.tags.TagKey;

public record Fluid(String name, Set<TagKey<Fluid>> tags) {}

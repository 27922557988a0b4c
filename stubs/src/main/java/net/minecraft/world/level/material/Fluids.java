// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.material.Fluids: empty and water.
package net.minecraft.world.level.material;

import java.util.Set;

import net.minecraft.tags.FluidTags;

public final class Fluids {
    public static final Fluid f_76191_ = new Fluid("empty", Set.of());
    public static final Fluid f_76193_ = new Fluid("water", Set.of(FluidTags.f_13131_));
}

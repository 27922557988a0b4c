// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.material.FluidState: a fluid and its amount (8 = source).
package net.minecraft.world.level.material;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;

public record FluidState(Fluid fluid, int amount) {
    public static final FluidState EMPTY = new FluidState(Fluids.f_76191_, 0);
    public static final FluidState WATER_SOURCE = new FluidState(Fluids.f_76193_, 8);

    public boolean m_76178_() { return fluid == Fluids.f_76191_; }
    /**
     * Amount 8 alone means source here, unlike Minecraft, where falling flowing water also has 8.
     */
    public boolean m_76170_() { return amount == 8; }
    public boolean m_205070_(TagKey<Fluid> tag) { return fluid.tags().contains(tag); }
    /** Height of the surface in the block: full under the same fluid, else amount / 9. */
    public float m_76155_(BlockGetter level, BlockPos pos) {
        if (m_76178_()) return 0;
        return level.m_6425_(pos.m_7494_()).fluid() == fluid ? 1 : amount / 9f;
    }
}

// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.material.MapColor: only the colour TalriLia uses.
package net.minecraft.world.level.material;

public final class MapColor {
    public static final MapColor f_283906_ = new MapColor();
}

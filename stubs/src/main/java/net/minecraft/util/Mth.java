// Stand-in for Minecraft 1.20.1's net.minecraft.util.Mth: only what TalriLia calls.
package net.minecraft.util;

public final class Mth {
    /** Interpolates between two angles in degrees along the shorter way. */
    public static float m_14189_(float t, float from, float to) {
        float delta = ((to - from) % 360 + 540) % 360 - 180;
        return from + t * delta;
    }
    private Mth() {}
}

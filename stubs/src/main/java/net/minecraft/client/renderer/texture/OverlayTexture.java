// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.texture.OverlayTexture: only what TalriLia calls.
package net.minecraft.client.renderer.texture;

/** Packed overlay coordinates (u in the low 16 bits, v in the high 16 bits). */
public class OverlayTexture {
    /** NO_OVERLAY: u = 0, v = 10. */
    public static final int f_118083_ = 10 << 16;
}

// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher: only what TalriLia calls.
package net.minecraft.client.renderer.blockentity;

/** Passed to item renderers; TalriLia calls nothing on it. */
public class BlockEntityRenderDispatcher {
    public BlockEntityRenderDispatcher() {
    }
}

// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.GameRenderer: only what TalriLia calls.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

/** Keeps the post-processing effect that is currently loaded, if any. */
public class GameRenderer {
    private PostChain postEffect;

    public PostChain m_109149_() { return postEffect; }

    public void m_109128_(ResourceLocation location) { postEffect = new PostChain(location); }

    public void m_109086_() { postEffect = null; }
}

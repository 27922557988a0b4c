// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.PostChain: only what TalriLia calls.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

/** A full-screen post-processing effect, known by the location of its definition. */
public class PostChain {
    private final String name;

    public PostChain(ResourceLocation location) {
        this.name = location.toString();
    }

    public String m_110022_() { return name; }
}

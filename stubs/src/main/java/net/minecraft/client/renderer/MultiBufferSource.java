// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.MultiBufferSource: only what TalriLia calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

/** Hands out a vertex buffer per render type. */
@FunctionalInterface
public interface MultiBufferSource {
    /** getBuffer. */
    VertexConsumer m_6299_(RenderType type);
}

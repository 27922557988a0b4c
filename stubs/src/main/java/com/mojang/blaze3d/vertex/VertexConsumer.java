// Stand-in for Minecraft 1.20.1's com.mojang.blaze3d.vertex.VertexConsumer: only what TalriLia calls.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/** Receives vertices one attribute at a time; each vertex is closed by m_5752_ (endVertex). */
public interface VertexConsumer {
    /** vertex: position (x, y, z) to be transformed by the given pose matrix. */
    VertexConsumer m_252986_(Matrix4f pose, float x, float y, float z);

    /** color, 0..255 per channel. */
    VertexConsumer m_6122_(int red, int green, int blue, int alpha);

    /** uv: texture coordinates. */
    VertexConsumer m_7421_(float u, float v);

    /** overlayCoords: packed overlay coordinates. */
    VertexConsumer m_86008_(int overlay);

    /** uv2: packed light coordinates. */
    VertexConsumer m_85969_(int light);

    /** normal: direction (x, y, z) to be transformed by the given normal matrix. */
    VertexConsumer m_252939_(Matrix3f normal, float x, float y, float z);

    /** endVertex. */
    void m_5752_();
}

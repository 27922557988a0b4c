/*
 * Draws a sagging line as 24 straight pieces, each emitted as a vertex pair in one colour at alpha
 * 210. The points are evenly spaced between start and end and lowered by sin(πf)·sag, so the drop
 * is zero at both ends and reaches the full sag at f=0.5.
 */
package pl.talrilia.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.world.phys.Vec3;

public final class RenderGeometry {
    /**
     * Each piece uses its own direction as the normal, and from advances to to, so consecutive
     * pieces share their endpoints.
     */
    public static void line(PoseStack pose, VertexConsumer b, Vec3 start, Vec3 end, double sag, int color) { var entry = pose.m_85850_(); int r = (color >> 16) & 255, g = (color >> 8) & 255, bl = color & 255; Vec3 from = start; for (int i = 1; i <= 24; i++) { double f = i / 24.0; Vec3 to = start.m_165921_(end, f).m_82520_(0, -Math.sin(Math.PI * f) * sag, 0); Vec3 n = to.m_82546_(from).m_82541_(); b.m_252986_(entry.m_252922_(), (float) from.f_82479_, (float) from.f_82480_, (float) from.f_82481_).m_6122_(r, g, bl, 210).m_252939_(entry.m_252943_(), (float) n.f_82479_, (float) n.f_82480_, (float) n.f_82481_).m_5752_(); b.m_252986_(entry.m_252922_(), (float) to.f_82479_, (float) to.f_82480_, (float) to.f_82481_).m_6122_(r, g, bl, 210).m_252939_(entry.m_252943_(), (float) n.f_82479_, (float) n.f_82480_, (float) n.f_82481_).m_5752_(); from = to; } }
}

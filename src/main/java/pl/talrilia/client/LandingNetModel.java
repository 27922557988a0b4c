/*
 * Builds a fishing landing net once, in the constructor, as a list of textured quads, and render
 * replays that list on every call. The tier index picks the frame size, handle length and bag
 * depth from five-entry tables, so tiers 0 to 4 are the supported range. The handle, grip, bands,
 * rim and braces are eight-sided tubes, and the bag is six rings of quads per rim segment closed
 * by an apex. Every piece goes through add, which fixes one normal per face. height gives the top
 * of the frame measured from the handle base.
 */
package pl.talrilia.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.Vec3;

public final class LandingNetModel {
    /**
     * Corners a, b, c and d receive the UV corners (u,v), (u2,v), (u2,v2) and (u,v2) in render,
     * given in texture pixels.
     */
    private record Face(Vec3 a, Vec3 b, Vec3 c, Vec3 d, Vec3 normal, float u, float v, float u2, float v2) {}
    private final List<Face> faces = new ArrayList<>();
    public final double height;
    public LandingNetModel(int tier) {
        double size = new double[]{0.40, 0.60, 0.80, 1.00, 1.20}[tier];
        double handle = new double[]{1.20, 1.40, 1.60, 1.80, 1.60}[tier], depth = new double[]{0.22, 0.32, 0.42, 0.65, 0.50}[tier];
        // For example, tier 2 has size 0.80 and handle 1.60, which gives bowlTop 1.96 and height
        // 2.36.
        double bowlTop = handle + size * 0.45; height = handle + size * 0.95;
        tube(new Vec3(0, 0, 0), new Vec3(0, handle, 0), 0.012, 0, 0, 16, 32);
        tube(new Vec3(0, 0.025, 0), new Vec3(0, 0.32, 0), 0.019, 0, 32, 32, 64);
        // Three bands, each 0.024 tall, sit just above the grip, at about two thirds of the handle
        // and just below its top.
        for (double y : new double[]{0.34, handle * 0.65, handle - 0.04}) tube(new Vec3(0, y - 0.012, 0), new Vec3(0, y + 0.012, 0), 0.017, 16, 0, 32, 16);
        int segments = 32; Vec3[] rim = new Vec3[segments];
        // With sin for x and cos for y, index 0 lands at the top of an ellipse centred on bowlTop
        // that is 0.5·size wide and 0.45·size tall on each side.
        for (int i = 0; i < segments; i++) { double a = Math.PI * 2 * i / segments; double x = Math.sin(a) * size * 0.5;
            double y = bowlTop + Math.cos(a) * size * 0.45;
            // Tiers 0 and 3 use a triangular frame instead of a round one
            if (tier == 0 || tier == 3) { double t = (double) i / segments * 3.0; double[][] tri = {{0, handle}, {-size * 0.5, handle + size * 0.86}, {size * 0.5, handle + size * 0.86}, {0, handle}}; int k = (int) t; double f = t - k; x = tri[k][0] * (1 - f) + tri[k + 1][0] * f; y = tri[k][1] * (1 - f) + tri[k + 1][1] * f; }
            else if (tier == 1) y = Math.max(handle, y);
            else if (tier == 4) { x = Math.copySign(Math.pow(Math.abs(Math.sin(a)), 0.65), Math.sin(a)) * size * 0.5; y = bowlTop + Math.copySign(Math.pow(Math.abs(Math.cos(a)), 0.7), Math.cos(a)) * size * 0.45; }
            // In the triangle branch, t runs from 0 to just under 3, so k stays between 0 and 2,
            // and tri repeats its first corner so that k+1 is always valid; i=16 gives t=1.5,
            // halfway along the top edge. Tier 1 flattens the bottom at handle, and tier 4's
            // powers below 1 push the points outward toward a squarer outline.
            rim[i] = new Vec3(x, y, 0);
        }
        for (int i = 0; i < segments; i++) {
            tube(rim[i], rim[(i + 1) % segments], tier == 3 ? 0.012 : 0.009, 16, 0, 32, 16);
            // Six rings per rim segment step u through 0, 1/6 … 1, and V through 0 to 64 in equal
            // strips inside the U band 64 to 80.
            for (int ring = 0; ring < 6; ring++) { Vec3 a = bag(rim[i], bowlTop, depth, ring / 6.0), b = bag(rim[(i + 1) % segments], bowlTop, depth, ring / 6.0), c = bag(rim[(i + 1) % segments], bowlTop, depth, (ring + 1) / 6.0), d = bag(rim[i], bowlTop, depth, (ring + 1) / 6.0); add(a, b, c, d, 64, ring * 64f / 6, 80, (ring + 1) * 64f / 6); }
            // The apex sits 0.02 beyond the last ring and below bowlTop, so the final face per
            // segment is a triangle whose c and d coincide.
            Vec3 a = bag(rim[i], bowlTop, depth, 1), b = bag(rim[(i + 1) % segments], bowlTop, depth, 1), apex = new Vec3(0, bowlTop - size * 0.17, -depth - 0.02);
            add(a, b, apex, apex, 64, 48, 80, 64);
        }
        tube(new Vec3(-0.026, handle - 0.08, -0.01), new Vec3(0.026, handle + 0.05, -0.01), 0.018, 0, 0, 16, 16);
        // Only tiers 2 and above get the two thin braces that run from the handle top out to the
        // frame sides.
        if (tier >= 2) { tube(new Vec3(0, handle - 0.05, 0), new Vec3(-size * 0.2, handle + size * 0.18, 0), 0.006, 16, 0, 32, 16); tube(new Vec3(0, handle - 0.05, 0), new Vec3(size * 0.2, handle + size * 0.18, 0), 0.006, 16, 0, 32, 16); }
    }
    /**
     * At u=0 the taper is 1 and z is 0, so the point is the rim point itself; at u=1 the taper is
     * 0.27, which pulls the point to 27% of its offset from the axis and from bowlTop, lowers it
     * by 0.1 and pushes it back by depth.
     */
    private Vec3 bag(Vec3 rim, double bowlTop, double depth, double u) { double z = depth * u; double taper = 1 - 0.73 * Math.pow(u, 2.5); return new Vec3(rim.f_82479_ * taper, bowlTop + (rim.f_82480_ - bowlTop) * taper - u * 0.1, -z); }
    /**
     * The normal is computed once per face from corners a, b and d, and it falls back to a, b and
     * c when that first result is too small.
     */
    private void add(Vec3 a, Vec3 b, Vec3 c, Vec3 d, float ua, float va, float ub, float vb) { Vec3 n = b.m_82546_(a).m_82537_(d.m_82546_(a)).m_82541_(); if (n.m_82556_() < 0.01) n = b.m_82546_(a).m_82537_(c.m_82546_(a)).m_82541_(); faces.add(new Face(a, b, c, d, n, ua, va, ub, vb)); }
    /**
     * The reference direction switches to x when the axis is nearly vertical, so it is never close
     * to parallel with the axis. Each of the eight sides covers π/4 of the circle and reuses the
     * same UV rectangle.
     */
    private void tube(Vec3 from, Vec3 to, double radius, float u0, float v0, float u1, float v1) { Vec3 axis = to.m_82546_(from).m_82541_(); Vec3 ortho = axis.m_82537_(Math.abs(axis.f_82480_) > 0.95 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0)).m_82541_(); Vec3 other = axis.m_82537_(ortho).m_82541_(); for (int side = 0; side < 8; side++) { double angle = Math.PI * side / 4, next = Math.PI * (side + 1) / 4; Vec3 p0 = ortho.m_82490_(Math.cos(angle) * radius).m_82549_(other.m_82490_(Math.sin(angle) * radius)), p1 = ortho.m_82490_(Math.cos(next) * radius).m_82549_(other.m_82490_(Math.sin(next) * radius)); add(from.m_82549_(p0), to.m_82549_(p0), to.m_82549_(p1), from.m_82549_(p1), u0, v0, u1, v1); } }
    public void render(PoseStack pose, VertexConsumer buffer, int light, int overlay) { for (Face f : faces) { vertex(pose, buffer, f.a, f.normal, f.u, f.v, light, overlay); vertex(pose, buffer, f.b, f.normal, f.u2, f.v, light, overlay); vertex(pose, buffer, f.c, f.normal, f.u2, f.v2, light, overlay); vertex(pose, buffer, f.d, f.normal, f.u, f.v2, light, overlay); } }
    /**
     * UVs are divided by 128 and 64, so the pixel coordinates used here assume a 128×64 texture;
     * colour is opaque white.
     */
    private void vertex(PoseStack pose, VertexConsumer b, Vec3 p, Vec3 n, float u, float v, int light, int overlay) { b.m_252986_(pose.m_85850_().m_252922_(), (float) p.f_82479_, (float) p.f_82480_, (float) p.f_82481_).m_6122_(255, 255, 255, 255).m_7421_(u / 128f, v / 64f).m_86008_(overlay).m_85969_(light).m_252939_(pose.m_85850_().m_252943_(), (float) n.f_82479_, (float) n.f_82480_, (float) n.f_82481_).m_5752_(); }
}

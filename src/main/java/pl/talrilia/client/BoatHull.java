/*
 * Builds boat hull meshes as quads by sweeping a cross-section ring along lengthwise stations,
 * then draws them with shared UVs. Each station pairs a length position with a half-width; create
 * picks the station set, centre offset, height range and ring shape for a variant. section turns
 * each pair of neighbouring stations into one quad per ring side and stores it in faces, and
 * render replays those quads as four vertices each. Model units are sixteenths of a block.
 */
package pl.talrilia.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.Vec3;

public final class BoatHull {
    /**
     * Corners a, b, c, d go around the quad in order; u, v to u2, v2 is its texture rectangle in
     * pixels.
     */
    private record Face(Vec3 a, Vec3 b, Vec3 c, Vec3 d, Vec3 normal, float u, float v, float u2, float v2) { }

    private final List<Face> faces = new ArrayList<>();

    /**
     * Variants 1 and 3 are twin hulls offset sideways, at ±7.5 and ±7.2; any variant above 3 or
     * below 0 gets the deep hull.
     */
    public static BoatHull create(int variant) {
        BoatHull hull = new BoatHull();
        switch (variant) {
            case 0 -> {
                float[][] river = {{-21, .15f}, {-18, 1.5f}, {-12, 3.8f}, {-7, 4.2f}, {5, 4.1f}, {14, 2.5f}, {21, .15f}};
                // Only this river hull is open, so its deck quads are skipped in the middle
                // stretch.
                hull.section(0, river, 1.8f, -3f, false, true);
            }
            case 1 -> {
                for (float x : new float[] {-7.5f, 7.5f}) {
                    float[][] pontoon = {{-17, .3f}, {-15, 2f}, {-12, 3.2f}, {10, 3.2f}, {14, 2.8f}, {17, 1.4f}, {18, .3f}};
                    hull.section(x, pontoon, 3f, -3f, true, false);
                }
                float[][] bridge = {{14, .5f}, {15, 6.2f}, {17, 6.2f}, {19, .3f}};
                // The bridge section is centred on the boat and uses the round ring like the
                // pontoons.
                hull.section(0, bridge, 3f, -3f, true, false);
            }
            case 2 -> {
                float[][] trawler = {{-16, 4f}, {-14, 7.2f}, {-8, 8.7f}, {5, 8.5f}, {12, 6.5f}, {17, 2.8f}, {19, .3f}};
                hull.section(0, trawler, 2f, -4f, false, false);
            }
            case 3 -> {
                for (float x : new float[] {-7.2f, 7.2f}) {
                    float[][] cat = {{-17, .5f}, {-14, 2.8f}, {-7, 3.3f}, {8, 3.2f}, {14, 2.4f}, {19, .3f}};
                    hull.section(x, cat, 2.5f, -4f, false, false);
                }
            }
            default -> {
                float[][] deep = {{-17, 3.8f}, {-14, 8.2f}, {-5, 10.6f}, {5, 10.3f}, {12, 8f}, {17, 3f}, {19, .3f}};
                hull.section(0, deep, 2.5f, -4f, false, false);
            }
        }
        return hull;
    }

    /**
     * station[0] is the length position and station[1] the half-width w; x shifts the whole
     * section sideways, and each coordinate is divided by 16.
     */
    private Vec3 point(float x, float[] station, int side, int count, float top, float bottom, boolean round) {
        double w = station[1];
        double px, py;
        if (round) {
            // Round rings start at the top centre, since side 0 gives px 0 and py = top; with 12
            // sides, top 3 and bottom -3, side 3 gives a = π/2, so px = w and py = 0.
            double a = side * Math.PI * 2 / count;
            px = Math.sin(a) * w;
            py = (top + bottom) / 2f + Math.cos(a) * (top - bottom) / 2f;
        } else {
            // octagonal cross-section: relative width and height of each corner
            double[][] ring = {{.72, top}, {1.0, top - .8}, {.88, bottom + .8}, {.45, bottom}, {-.45, bottom}, {-.88, bottom + .8}, {-1.0, top - .8}, {-.72, top}};
            // The octagon uses the side directly as a ring index, so count must be 8 here; side 7
            // runs from (-.72, top) to side 0 at (.72, top), so quad 7 is the deck.
            px = ring[side][0] * w;
            py = ring[side][1];
        }
        return new Vec3((x + px) / 16.0, py / 16.0, station[0] / 16f);
    }

    private void section(float x, float[][] stations, float top, float bottom, boolean round, boolean open) {
        // The last side wraps to side 0 through (k + 1) % count, closing the ring.
        int count = round ? 12 : 8;
        for (int s = 0; s < stations.length - 1; s++) {
            for (int k = 0; k < count; k++) {
                // open hulls leave the top face out amidships
                if (open && k == 7 && stations[s][0] >= -12 && stations[s + 1][0] <= 14) continue;
                Vec3 a = point(x, stations[s], k, count, top, bottom, round);
                Vec3 b = point(x, stations[s + 1], k, count, top, bottom, round);
                Vec3 c = point(x, stations[s + 1], (k + 1) % count, count, top, bottom, round);
                Vec3 d = point(x, stations[s], (k + 1) % count, count, top, bottom, round);
                // The normal is the normalized cross product of edge a-b and edge a-d, so it
                // follows the a, b, c, d winding.
                Vec3 normal = b.m_82546_(a).m_82537_(d.m_82546_(a)).m_82541_();
                // v runs from 4 to 36 pixels along the stations and u from 2 to 70 around the
                // ring; with 8 sides, k = 1 gives u 10.5 to 19, and with 7 stations, s = 0 gives v
                // 4 to about 9.33.
                float v = 4 + 32f * s / (stations.length - 1);
                float v2 = 4 + 32f * (s + 1) / (stations.length - 1);
                faces.add(new Face(a, b, c, d, normal, 2 + 68f * k / count, v, 2 + 68f * (k + 1) / count, v2));
            }
        }
    }

    public void render(PoseStack pose, VertexConsumer buffer, int light, int overlay) {
        // Corners are sent in the stored a, b, c, d order, each getting the matching corner of the
        // face's UV rectangle.
        for (Face face : faces) {
            vertex(pose, buffer, face.a, face.normal, face.u, face.v, light, overlay);
            vertex(pose, buffer, face.b, face.normal, face.u, face.v2, light, overlay);
            vertex(pose, buffer, face.c, face.normal, face.u2, face.v2, light, overlay);
            vertex(pose, buffer, face.d, face.normal, face.u2, face.v, light, overlay);
        }
    }

    private void vertex(PoseStack pose, VertexConsumer buffer, Vec3 p, Vec3 n, float u, float v, int light, int overlay) {
        // The position is transformed by the pose's current matrix and the normal by its normal
        // matrix; UVs are divided by 128, the texture size in pixels that the UV ranges above fit
        // inside.
        buffer.m_252986_(pose.m_85850_().m_252922_(), (float) p.f_82479_, (float) p.f_82480_, (float) p.f_82481_)
                .m_6122_(255, 255, 255, 255)
                .m_7421_(u / 128f, v / 128f)
                .m_86008_(overlay)
                .m_85969_(light)
                .m_252939_(pose.m_85850_().m_252943_(), (float) n.f_82479_, (float) n.f_82480_, (float) n.f_82481_)
                .m_5752_();
    }
}

// Stand-in for Minecraft 1.20.1's net.minecraft.client.model.geom.ModelPart: only what TalriLia calls.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.stream.Stream;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

/** A node of a baked model: a pose, its cubes and named child parts. Units are pixels (1/16 block). */
public final class ModelPart {
    /** x, y, z: pivot offset. */
    public float f_104200_, f_104201_, f_104202_;
    /** xRot, yRot, zRot: rotation in radians. */
    public float f_104203_, f_104204_, f_104205_;
    /** yScale. */
    public float f_233554_ = 1;
    /** visible. */
    public boolean f_104207_ = true;

    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = cubes;
        this.children = children;
    }

    /** getChild. */
    public ModelPart m_171324_(String name) {
        ModelPart child = children.get(name);
        if (child == null) throw new NoSuchElementException("Can't find part " + name);
        return child;
    }

    /** getAllParts: this part followed by all its descendants. */
    public Stream<ModelPart> m_171331_() {
        return Stream.concat(Stream.of(this), children.values().stream().flatMap(ModelPart::m_171331_));
    }

    /** loadPose. */
    public void m_171322_(PartPose pose) {
        f_104200_ = pose.x;
        f_104201_ = pose.y;
        f_104202_ = pose.z;
        f_104203_ = pose.xRot;
        f_104204_ = pose.yRot;
        f_104205_ = pose.zRot;
    }

    /** copyFrom: takes over another part's offset and rotation. */
    public void m_104315_(ModelPart other) {
        f_104200_ = other.f_104200_;
        f_104201_ = other.f_104201_;
        f_104202_ = other.f_104202_;
        f_104203_ = other.f_104203_;
        f_104204_ = other.f_104204_;
        f_104205_ = other.f_104205_;
    }

    /** render in white. */
    public void m_104301_(PoseStack pose, VertexConsumer buffer, int light, int overlay) {
        m_104306_(pose, buffer, light, overlay, 1, 1, 1, 1);
    }

    /** render: emits the visible cubes of this part and its children, each in its own transform. */
    public void m_104306_(PoseStack pose, VertexConsumer buffer, int light, int overlay,
            float red, float green, float blue, float alpha) {
        if (!f_104207_ || (cubes.isEmpty() && children.isEmpty())) return;
        pose.m_85836_();
        pose.m_85837_(f_104200_ / 16.0, f_104201_ / 16.0, f_104202_ / 16.0);
        if (f_104203_ != 0 || f_104204_ != 0 || f_104205_ != 0) {
            pose.m_252781_(new Quaternionf().rotationZYX(f_104205_, f_104204_, f_104203_));
        }
        if (f_233554_ != 1) pose.m_85841_(1, f_233554_, 1);
        int r = Math.round(red * 255), g = Math.round(green * 255), b = Math.round(blue * 255), a = Math.round(alpha * 255);
        for (Cube cube : cubes) cube.emit(pose.m_85850_(), buffer, light, overlay, r, g, b, a);
        for (ModelPart child : children.values()) child.m_104306_(pose, buffer, light, overlay, red, green, blue, alpha);
        pose.m_85849_();
    }

    /** An axis-aligned box with the usual box texture unwrap. */
    public static final class Cube {
        // per face: origin, u edge, v edge (blocks), normal, u0 v0 u1 v1 (0..1 of the texture)
        private final float[][] faces;

        public Cube(int texU, int texV, float x, float y, float z, float w, float h, float d, float texWidth, float texHeight) {
            float x1 = x + w, y1 = y + h, z1 = z + d;
            float u = texU, v = texV;
            // top and bottom sit above a strip of the four sides: +x, front (-z), -x, back (+z)
            faces = new float[][] {
                face(x, y, z, w, 0, 0, 0, 0, d, 0, -1, 0, u + d, v, u + d + w, v + d, texWidth, texHeight),
                face(x, y1, z, w, 0, 0, 0, 0, d, 0, 1, 0, u + d + w, v, u + d + 2 * w, v + d, texWidth, texHeight),
                face(x1, y, z1, 0, 0, -d, 0, h, 0, 1, 0, 0, u, v + d, u + d, v + d + h, texWidth, texHeight),
                face(x1, y, z, -w, 0, 0, 0, h, 0, 0, 0, -1, u + d, v + d, u + d + w, v + d + h, texWidth, texHeight),
                face(x, y, z, 0, 0, d, 0, h, 0, -1, 0, 0, u + d + w, v + d, u + 2 * d + w, v + d + h, texWidth, texHeight),
                face(x, y, z1, w, 0, 0, 0, h, 0, 0, 0, 1, u + 2 * d + w, v + d, u + 2 * d + 2 * w, v + d + h, texWidth, texHeight)
            };
        }

        private static float[] face(float ox, float oy, float oz, float ux, float uy, float uz, float vx, float vy, float vz,
                float nx, float ny, float nz, float u0, float v0, float u1, float v1, float texWidth, float texHeight) {
            return new float[] {ox / 16, oy / 16, oz / 16, ux / 16, uy / 16, uz / 16, vx / 16, vy / 16, vz / 16,
                    nx, ny, nz, u0 / texWidth, v0 / texHeight, u1 / texWidth, v1 / texHeight};
        }

        void emit(PoseStack.Pose pose, VertexConsumer buffer, int light, int overlay, int r, int g, int b, int a) {
            Matrix4f matrix = pose.m_252922_();
            Matrix3f normal = pose.m_252943_();
            for (float[] f : faces) {
                for (int corner = 0; corner < 4; corner++) {
                    int alongU = corner == 1 || corner == 2 ? 1 : 0, alongV = corner >= 2 ? 1 : 0;
                    buffer.m_252986_(matrix, f[0] + alongU * f[3] + alongV * f[6], f[1] + alongU * f[4] + alongV * f[7],
                                    f[2] + alongU * f[5] + alongV * f[8])
                            .m_6122_(r, g, b, a)
                            .m_7421_(alongU == 0 ? f[12] : f[14], alongV == 0 ? f[13] : f[15])
                            .m_86008_(overlay)
                            .m_85969_(light)
                            .m_252939_(normal, f[9], f[10], f[11])
                            .m_5752_();
                }
            }
        }
    }
}

// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.culling.Frustum: only what TalriLia calls.
package net.minecraft.client.renderer.culling;

import net.minecraft.world.phys.AABB;

import org.joml.FrustumIntersection;
import org.joml.Matrix4f;

/** The camera's view volume; boxes are tested relative to the camera position. */
public class Frustum {
    private final FrustumIntersection planes;
    private double camX, camY, camZ;

    public Frustum(Matrix4f pose, Matrix4f projection) {
        planes = new FrustumIntersection(new Matrix4f(projection).mul(pose));
    }

    /** prepare: sets the camera position. */
    public void m_113002_(double x, double y, double z) {
        camX = x;
        camY = y;
        camZ = z;
    }

    /** isVisible. */
    public boolean m_113029_(AABB box) {
        return planes.testAab((float) (box.f_82288_ - camX), (float) (box.f_82289_ - camY), (float) (box.f_82290_ - camZ),
                (float) (box.f_82291_ - camX), (float) (box.f_82292_ - camY), (float) (box.f_82293_ - camZ));
    }
}

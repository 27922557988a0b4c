// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.culling.Frustum: only what TalriLia calls.
package net.minecraft.client.renderer.culling;

import net.minecraft.world.phys.AABB;

import org.joml.FrustumIntersection;
import org.joml.Matrix4f;

/** The camera's view volume. */
public class Frustum {
    private final FrustumIntersection planes;

    public Frustum(Matrix4f pose, Matrix4f projection) {
        planes = new FrustumIntersection(new Matrix4f(projection).mul(pose));
    }

    /** isVisible. */
    public boolean m_113029_(AABB box) {
        return planes.testAab((float) box.f_82288_, (float) box.f_82289_, (float) box.f_82290_,
                (float) box.f_82291_, (float) box.f_82292_, (float) box.f_82293_);
    }
}

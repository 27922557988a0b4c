// Stand-in for Minecraft 1.20.1's net.minecraft.client.model.geom.PartPose: only what TalriLia calls.
package net.minecraft.client.model.geom;

/** Immutable offset (pixels) and rotation (radians) of a model part. */
public final class PartPose {
    /** ZERO. */
    public static final PartPose f_171404_ = new PartPose(0, 0, 0, 0, 0, 0);

    final float x, y, z, xRot, yRot, zRot;

    private PartPose(float x, float y, float z, float xRot, float yRot, float zRot) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.xRot = xRot;
        this.yRot = yRot;
        this.zRot = zRot;
    }

    /** offset. */
    public static PartPose m_171419_(float x, float y, float z) {
        return new PartPose(x, y, z, 0, 0, 0);
    }

    /** offsetAndRotation. */
    public static PartPose m_171423_(float x, float y, float z, float xRot, float yRot, float zRot) {
        return new PartPose(x, y, z, xRot, yRot, zRot);
    }
}

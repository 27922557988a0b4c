// Stand-in for Minecraft 1.20.1's com.mojang.math.Axis: only what TalriLia calls.
package com.mojang.math;

import org.joml.Quaternionf;

/** A rotation axis that turns an angle in degrees into a quaternion. */
@FunctionalInterface
public interface Axis {
    /** XP: positive X axis. */
    Axis f_252529_ = degrees -> new Quaternionf().rotationX((float) Math.toRadians(degrees));
    /** YP: positive Y axis. */
    Axis f_252436_ = degrees -> new Quaternionf().rotationY((float) Math.toRadians(degrees));
    /** ZP: positive Z axis. */
    Axis f_252403_ = degrees -> new Quaternionf().rotationZ((float) Math.toRadians(degrees));

    /** rotationDegrees. */
    Quaternionf m_252977_(float degrees);
}

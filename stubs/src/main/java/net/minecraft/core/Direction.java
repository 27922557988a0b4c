// Stand-in for Minecraft 1.20.1's net.minecraft.core.Direction: the six block faces, only what TalriLia calls.
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;

public enum Direction {
    DOWN(0, -1, 0, Axis.Y, -1), UP(0, 1, 0, Axis.Y, -1), NORTH(0, 0, -1, Axis.Z, 2), SOUTH(0, 0, 1, Axis.Z, 0),
    WEST(-1, 0, 0, Axis.X, 1), EAST(1, 0, 0, Axis.X, 3);

    private final int x, y, z, horizontal;
    private final Axis axis;

    Direction(int x, int y, int z, Axis axis, int horizontal) { this.x = x; this.y = y; this.z = z; this.axis = axis; this.horizontal = horizontal; }

    public int m_122429_() { return x; }
    public int m_122430_() { return y; }
    public int m_122431_() { return z; }
    public Axis m_122434_() { return axis; }
    public Direction m_122424_() { return values()[ordinal() ^ 1]; }
    /** Yaw of a horizontal face: south 0, west 90, north 180, east 270. */
    public float m_122435_() { return (horizontal & 3) * 90; }
    /** The horizontal face a yaw in degrees looks toward. */
    public static Direction m_122364_(double yaw) {
        return new Direction[]{SOUTH, WEST, NORTH, EAST}[(int) Math.floor(yaw / 90.0 + 0.5) & 3];
    }

    public enum Axis { X, Y, Z }

    public enum Plane implements Iterable<Direction> {
        HORIZONTAL;
        @Override public Iterator<Direction> iterator() { return List.of(NORTH, EAST, SOUTH, WEST).iterator(); }
    }
}

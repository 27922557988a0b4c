// Stand-in for Minecraft 1.20.1's net.minecraft.client.model.geom.builders.CubeListBuilder: only what TalriLia calls.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.List;

/** Collects boxes, each taking the texture offset that was set before it. */
public class CubeListBuilder {
    record Box(int u, int v, float x, float y, float z, float width, float height, float depth) {
    }

    private final List<Box> boxes = new ArrayList<>();
    private int u, v;

    /** create. */
    public static CubeListBuilder m_171558_() {
        return new CubeListBuilder();
    }

    /** texOffs. */
    public CubeListBuilder m_171514_(int u, int v) {
        this.u = u;
        this.v = v;
        return this;
    }

    /** addBox: corner (x, y, z) and size, in pixels. */
    public CubeListBuilder m_171481_(float x, float y, float z, float width, float height, float depth) {
        boxes.add(new Box(u, v, x, y, z, width, height, depth));
        return this;
    }

    List<Box> boxes() {
        return List.copyOf(boxes);
    }
}

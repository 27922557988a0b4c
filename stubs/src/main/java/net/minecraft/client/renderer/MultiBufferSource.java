// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.MultiBufferSource: only what TalriLia calls, and a recording BufferSource.
package net.minecraft.client.renderer;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.mojang.blaze3d.vertex.VertexConsumer;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

/** Hands out a vertex buffer per render type. */
@FunctionalInterface
public interface MultiBufferSource {
    /** getBuffer. */
    VertexConsumer m_6299_(RenderType type);

    /**
     * The frame's buffers. Nothing is drawn: every vertex is kept, where it ends up and its light, in the section of
     * the renderer that was drawing (a renderer may open a section inside another's, as an item's own renderer does).
     */
    final class BufferSource implements MultiBufferSource {
        /** Light with full block light: what glowing parts (LEDs) are drawn with. */
        private static final int BLOCK_LIGHT_FULL = 0xF0;
        private final List<Section> sections = new ArrayList<>();
        private final Deque<Section> open = new ArrayDeque<>();

        /** What one renderer drew of one thing: the vertices per render type. */
        public record Section(String renderer, String target, int depth, Map<RenderType, List<Vertex>> vertices) {
            public List<String> describe() {
                List<String> lines = new ArrayList<>(List.of("  ".repeat(depth) + renderer + ": " + target));
                vertices.forEach((type, list) -> {
                    float[] lo = {Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE}, hi = {-Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
                    for (Vertex v : list) for (int i = 0; i < 3; i++) { lo[i] = Math.min(lo[i], v.at().get(i)); hi[i] = Math.max(hi[i], v.at().get(i)); }
                    long lit = list.stream().filter(v -> (v.light() & 0xFFFF) == BLOCK_LIGHT_FULL).count();
                    lines.add(String.format(Locale.ROOT, "%s  %s: %d vertices%s, size %.2f x %.2f x %.2f", "  ".repeat(depth), type, list.size(),
                            lit > 0 ? " (" + lit + " lit)" : "", hi[0] - lo[0], hi[1] - lo[1], hi[2] - lo[2]));
                });
                return lines;
            }
        }
        /** A vertex where the pose put it, with its packed light. */
        public record Vertex(Vector3f at, int light) { }

        /** The renderer starts drawing the target; what it draws goes to this section until end. */
        public void begin(String renderer, String target) {
            Section section = new Section(renderer, target, open.size(), new LinkedHashMap<>());
            sections.add(section);
            open.push(section);
        }
        public void end() { open.pop(); }
        public List<Section> sections() { return List.copyOf(sections); }

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            List<Vertex> list = open.peek().vertices().computeIfAbsent(type, t -> new ArrayList<>());
            return new VertexConsumer() {
                private Vector3f at;
                private int light;
                @Override public VertexConsumer m_252986_(Matrix4f pose, float x, float y, float z) { at = pose.transformPosition(x, y, z, new Vector3f()); light = 0; return this; }
                @Override public VertexConsumer m_6122_(int red, int green, int blue, int alpha) { return this; }
                @Override public VertexConsumer m_7421_(float u, float v) { return this; }
                @Override public VertexConsumer m_86008_(int overlay) { return this; }
                @Override public VertexConsumer m_85969_(int light) { this.light = light; return this; }
                @Override public VertexConsumer m_252939_(Matrix3f normal, float x, float y, float z) { return this; }
                @Override public void m_5752_() { list.add(new Vertex(at, light)); }
            };
        }
    }
}

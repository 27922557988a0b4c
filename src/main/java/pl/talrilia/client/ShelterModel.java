/*
 * Builds a shelter as quads tagged with tiles from a 4×4 texture atlas: an umbrella canopy for
 * tiers 0 and 1, or an arched tent for tiers 2 to 4. Variants 1 to 5 map to tiers 0 to 4, and 6 to
 * 10 repeat those tiers as rare, with larger sizes and extra pieces. The width, depth and height
 * fields are set before umbrella or tent runs, because both methods read them. Faces go into body
 * or door; render draws door only while the shelter is closed, and computes each face normal on
 * every call.
 */
package pl.talrilia.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import net.minecraft.world.phys.Vec3;

public final class ShelterModel {
    /**
     * atlasTile selects column tile%4 and row tile/4; for example, 11 gives column 3 and row 2,
     * which is UV origin (0.75, 0.5).
     */
    private record Face(Vec3 a, Vec3 b, Vec3 c, Vec3 d, int atlasTile) {}
    private final List<Face> body = new ArrayList<>(), door = new ArrayList<>();
    private final int tier; private final double width, depth, height;

    public ShelterModel(int variant) {
        tier = (variant - 1) % 5; boolean rare = variant > 5;
        // For rare tier 3: width is 1.54·1.12 = 1.7248, depth is 1.54·1.18 = 1.8172 and height is
        // 1.75+0.36+0.15 = 2.26; umbrella tiers keep depth equal to width and height at 2.30.
        width = (tier < 2 ? 1.30 : 1.15 + tier * 0.13) * (rare ? 1.12 : 1.0);
        depth = tier < 2 ? width : (1.15 + tier * 0.13) * (rare ? 1.18 : 1.0);
        height = tier < 2 ? 2.30 : 1.75 + tier * 0.12 + (rare ? 0.15 : 0.0);
        if (tier < 2) umbrella(rare); else tent(rare);
        // Tiers above 0 get a small panel with a rod along its top on each side, at 0.75·width and
        // 0.75·depth; tier 0 gets a single thick rod instead.
        if (tier > 0) {
            for (int side : new int[]{-1, 1}) {
                double x = side * width * 0.75;
                quad(body, v(x, 0.13, depth * .75), v(x, .58, depth * .75), v(x - side * .35, .58, depth * .75), v(x - side * .35, .13, depth * .75), 8);
                rod(v(x, .58, depth * .75 - .01), v(x - side * .35, .58, depth * .75 - .01), .012, 3);
            }
        } else rod(v(-.1, .15, .17), v(.26, .15, .17), 0.08, 2);
    }
    private static Vec3 v(double x, double y, double z) { return new Vec3(x, y, z); }
    private void quad(List<Face> target, Vec3 a, Vec3 b, Vec3 c, Vec3 d, int tile) { target.add(new Face(a, b, c, d, tile)); }

    /**
     * The radius is folded into the two perpendicular vectors, so each of the six sides only
     * scales them by cos and sin of a π/3 step.
     */
    private void rod(Vec3 from, Vec3 to, double radius, int tile) { Vec3 axis = to.m_82546_(from).m_82541_(); Vec3 ortho = axis.m_82537_(Math.abs(axis.f_82480_) > .9 ? v(1, 0, 0) : v(0, 1, 0)).m_82541_().m_82490_(radius); Vec3 back = axis.m_82537_(ortho).m_82541_().m_82490_(radius); for (int i = 0; i < 6; i++) { double a = Math.PI*i/3.0, b = Math.PI*(i+1)/3.0; Vec3 p0 = ortho.m_82490_(Math.cos(a)).m_82549_(back.m_82490_(Math.sin(a))), p1 = ortho.m_82490_(Math.cos(b)).m_82549_(back.m_82490_(Math.sin(b))); quad(body, from.m_82549_(p0), to.m_82549_(p0), to.m_82549_(p1), from.m_82549_(p1), tile); } }
    /**
     * Angle 0 points along +z and angles grow toward +x, so the umbrella sectors whose angles lie
     * between 3π/4 and 5π/4 face −z.
     */
    private Vec3 radial(double angle, double radius, double y) { return v(Math.sin(angle) * radius, y, Math.cos(angle) * radius); }

    private void umbrella(boolean rare) {
        double rim = height - 0.55; int n = 8;
        for (int i = 0; i < n; i++) {
            double a0 = Math.PI * i / 4, a1 = Math.PI * (i + 1) / 4;
            Vec3 topA = radial(a0, width * .55, height - .16), topB = radial(a1, width * .55, height - .16), edgeA = radial(a0, width, rim), edgeB = radial(a1, width, rim);
            // This quad repeats the apex as its first and last corner, making a triangle, and
            // relies on the fallback normal in render.
            quad(body, v(0, height, 0), topA, topB, v(0, height, 0), 8);
            quad(body, topA, edgeA, edgeB, topB, 8);
            // The ribs are lowered by 0.025 so they sit under the fabric rather than through it.
            rod(v(0,height-.025,0), topA.m_82520_(0,-.025,0), .012, 1); rod(topA.m_82520_(0,-.025,0), edgeA.m_82520_(0,-.025,0), .012, 1); rod(edgeA, edgeB, .014, 3);
            // Tier 1 drops walls to the ground on every sector except 3 and 4, which face −z where
            // the door is; sectors 1 and 6 get a window made from tile 11.
            if (tier == 1 && i != 3 && i != 4) {
                quad(body, edgeA, radial(a0,width,.04), radial(a1,width,.04), edgeB, 8); rod(radial(a0,width,.04), edgeA, .014, 3);
                if (i == 1 || i == 6) { Vec3 w = radial((a0+a1)/2, width*.94, rim*.65); quad(body, w.m_82520_(-.22,-.28,0), w.m_82520_(-.22,.25,0), w.m_82520_(.22,.25,0), w.m_82520_(.22,-.28,0), 11); }
            }
            // On every even sector, a line runs from the canopy edge to a peg 0.38 past the rim,
            // for rare canopies or tier 1.
            if (i % 2 == 0 && (rare || tier == 1)) { Vec3 ring = radial(a0, width + .38, .025); rod(edgeA, ring, .005, 4); rod(ring, ring.m_82520_(0,.08,0), .012, 1); }
        }
        rod(v(0,.03,.1), v(0,height-.04,.1), .025, 1); rod(v(-.13,1.15,.1), v(.13,1.15,.1), .035, 2);
        // Tier 1's door spans from the ground to the rim between two posts, while the other
        // umbrella's door starts 0.5 up.
        if (tier == 1) { for (int s : new int[]{-1,1}) rod(v(s*width*.7,0,-width*.7), v(s*width*.7,rim,-width*.7), .018, 1); quad(door, v(-width*.7,.05,-width*.7), v(-width*.7,rim,-width*.7), v(width*.7,rim,-width*.7), v(width*.7,.05,-width*.7), 8); }
        else quad(door, v(-width*.65,.5,-width*.7), v(-width*.65,rim,-width*.7), v(width*.65,rim,-width*.7), v(width*.65,.5,-width*.7), 8);
    }

    /**
     * Indices 0 to 8 trace a half arch from x = −width·scale at ground level to +width·scale; i=4
     * gives the peak at (0, 0.03+(height−0.03)·scale).
     */
    private Vec3 arch(int i, double z, double scale) { double a = Math.PI * i / 8.0; return v(-Math.cos(a) * width * scale, .03 + Math.sin(a) * (height - .03) * scale, z); }
    private void tent(boolean rare) {
        // Five cross-sections run from the front (−depth) to the back (+depth); the scales shrink
        // toward the back, and tier 2 also narrows the front.
        double[] zs = {-depth, -depth * .55, depth * .15, depth * .70, depth}; double[] scales = tier == 2 ? new double[]{.83, 1.0, 1.0, .85, .55} : new double[]{1,1,1,.92,.80};
        for (int z = 0; z < zs.length - 1; z++) for (int i = 0; i < 8; i++) quad(body, arch(i,zs[z],scales[z]), arch(i,zs[z+1],scales[z+1]), arch(i+1,zs[z+1],scales[z+1]), arch(i+1,zs[z],scales[z]), 8);
        // The hoops on the three middle sections are moved 0.012 forward and scaled up by 0.7% so
        // they sit over the skin, and ridge rods follow every second arch index.
        for (int z = 0; z < zs.length; z++) { if (z == 1 || z == 2 || z == 3) for (int i = 0; i < 8; i++) rod(arch(i,zs[z]-.012,scales[z]*1.007), arch(i+1,zs[z]-.012,scales[z]*1.007), .018, 1);
            for (int i = 0; i <= 8; i += 2) if (z < zs.length-1) rod(arch(i,zs[z],scales[z]).m_82520_(0,.007,0), arch(i,zs[z+1],scales[z+1]).m_82520_(0,.007,0), .006, 3); }
        // The back is closed by a fan of triangles meeting at the ground centre (0, 0.03, depth).
        for (int i = 0; i < 8; i++) quad(body, arch(i,depth,scales[4]), arch(i+1,depth,scales[4]), v(0,.03,depth), v(0,.03,depth), 8);
        // H and W are the front arch's peak height and half-width; z places the front wall just
        // ahead of the first section.
        double H = height*scales[0], W = width*scales[0], z = -depth - .012, doorHalfWidth=.46;
        // Front wall is split at the doorway edges so the opening can be left out
        for (int i=0;i<8;i++) { Vec3 a=arch(i,z,scales[0]), b=arch(i+1,z,scales[0]); TreeSet<Double> cuts=new TreeSet<>(); cuts.add(a.f_82479_); cuts.add(b.f_82479_); if(a.f_82479_<-doorHalfWidth&&b.f_82479_>-doorHalfWidth) cuts.add(-doorHalfWidth); if(a.f_82479_<doorHalfWidth&&b.f_82479_>doorHalfWidth) cuts.add(doorHalfWidth); ArrayList<Double> xs=new ArrayList<>(cuts);
            // Each piece is filled down to a floor that is 0.03 outside the doorway and 0.80·H
            // inside it, so only the wall above the lintel covers the opening. Pieces whose lower
            // top is not above the floor are skipped. For example, an edge from x=−0.6 to −0.3 is
            // split at −0.46, and y0 and y1 are interpolated along that edge.
            for(int k=0;k<xs.size()-1;k++){double x0=xs.get(k),x1=xs.get(k+1);double y0=a.f_82480_+(b.f_82480_-a.f_82480_)*(x0-a.f_82479_)/(b.f_82479_-a.f_82479_),y1=a.f_82480_+(b.f_82480_-a.f_82480_)*(x1-a.f_82479_)/(b.f_82479_-a.f_82479_);double floor=(x0+x1)/2>-doorHalfWidth&&(x0+x1)/2<doorHalfWidth?H*.80:.03; if(Math.min(y0,y1)>floor) quad(body,v(x0,floor,z),v(x0,y0,z),v(x1,y1,z),v(x1,floor,z),8);} }
        // The lintel rod marks the door top; the flap sits 0.005 in front of the wall, and a
        // tile-11 window sits just ahead of the flap.
        rod(v(-doorHalfWidth,H*.80,z-.04), v(doorHalfWidth,H*.80,z-.04), .045, 8); quad(door, v(-doorHalfWidth,.03,z-.005), v(-doorHalfWidth,H*.80,z-.005), v(doorHalfWidth,H*.80,z-.005), v(doorHalfWidth,.03,z-.005), 8); quad(door, v(-doorHalfWidth*.7,H*.35,z-.01), v(-doorHalfWidth*.7,H*.67,z-.01), v(doorHalfWidth*.7,H*.67,z-.01), v(doorHalfWidth*.7,H*.35,z-.01), 11);
        // Each side adds a door-edge rod, a short tie rod, a side window on arch segment 0 or 7
        // pushed out by 0.02, and a guy line to a peg.
        for (int s:new int[]{-1,1}) { rod(v(s*doorHalfWidth,.03,z), v(s*doorHalfWidth,H*.80,z), .010, 9); rod(v(s*doorHalfWidth,.10,z-.02), v(s*doorHalfWidth,.18,z-.02), .018, 1); int seg=s<0?0:7; Vec3 a2=arch(seg,-depth*.1,1), b2=arch(seg+1,-depth*.1,1), c2=arch(seg+1,depth*.5,.96), d2=arch(seg,depth*.5,.96); double o=.02*s; quad(body,a2.m_165921_(b2,.25).m_82520_(o,0,0),a2.m_165921_(b2,.85).m_82520_(o,0,0),d2.m_165921_(c2,.85).m_82520_(o,0,0),d2.m_165921_(c2,.25).m_82520_(o,0,0),11); Vec3 p=v(s*(width+.32),.02,depth*.7); rod(arch(s<0?1:7,depth*.7,.92),p,.006,4); rod(p,p.m_82520_(0,.08,0),.014,1); }
        // Tiers 3 and 4, and rare tents, add a two-slope porch reaching 0.48 forward, held up by
        // two poles.
        if(tier>=3||rare){ quad(body,v(-W,H*.55,z),v(0,H,z),v(0,H*.97,z-.48),v(-W*.94,H*.55,z-.48),8); quad(body,v(0,H,z),v(W,H*.55,z),v(W*.94,H*.55,z-.48),v(0,H*.97,z-.48),8); for(int s:new int[]{-1,1}) rod(v(s*W*.94,0,z-.48),v(s*W*.94,H*.55,z-.48),.017,1);}    }
    public void render(PoseStack pose, VertexConsumer buffer, int light, int overlay, boolean opened) { render(body, pose, buffer, light, overlay); if (!opened) render(door, pose, buffer, light, overlay); }
    /**
     * The fallback to corner c covers quads whose d coincides with a, such as the umbrella cone,
     * where the first normal comes out near zero.
     */
    private void render(List<Face> fs, PoseStack pose, VertexConsumer buffer, int light, int overlay) { for (Face f:fs){ Vec3 n=f.b.m_82546_(f.a).m_82537_(f.d.m_82546_(f.a)).m_82541_(); if(n.m_82556_()<1.0E-5) n=f.b.m_82546_(f.a).m_82537_(f.c.m_82546_(f.a)).m_82541_();
        float au=(f.atlasTile%4)/4f, av=(f.atlasTile/4)/4f;
        // Corner a takes the tile's (au, av+0.25) corner and b takes (au, av), so quads built
        // upward from a to b show the tile upright.
        vertex(pose,buffer,f.a,n,au,av+.25f,light,overlay); vertex(pose,buffer,f.b,n,au,av,light,overlay); vertex(pose,buffer,f.c,n,au+.25f,av,light,overlay); vertex(pose,buffer,f.d,n,au+.25f,av+.25f,light,overlay);} }
    /**
     * UVs arrive already in atlas units from 0 to 1, so, unlike LandingNetModel, this method does
     * no pixel division.
     */
    private void vertex(PoseStack pose, VertexConsumer b, Vec3 p, Vec3 n, float u, float v, int light, int overlay) { b.m_252986_(pose.m_85850_().m_252922_(), (float)p.f_82479_,(float)p.f_82480_,(float)p.f_82481_).m_6122_(255,255,255,255).m_7421_(u,v).m_86008_(overlay).m_85969_(light).m_252939_(pose.m_85850_().m_252943_(),(float)n.f_82479_,(float)n.f_82480_,(float)n.f_82481_).m_5752_(); }
}

/*
 * Fish entity model. layer() defines a body of three cubes carrying a two-piece tail, two fins and
 * a jaw on a 64x32 texture, and the constructor looks these parts up by name from the baked root.
 * m_6973_ passes its time argument, a speed value and the fish's species index to animate. From
 * that species' catalog profile, animate derives the swim frequency, the body value from
 * FishBehavior.silhouette, and how far the jaw opens.
 */
package pl.talrilia.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

import pl.talrilia.core.FishBehavior;
import pl.talrilia.data.Catalog;
import pl.talrilia.entity.FishEntity;

public final class FishModel extends EntityModel<FishEntity> {
    /**
     * Public because the whole tree is drawn from here in m_7695_.
     */
    public final ModelPart root;
    private final ModelPart body;
    private final ModelPart tail;
    private final ModelPart leftFin;
    private final ModelPart rightFin;
    private final ModelPart jaw;

    public FishModel(ModelPart root) {
        this.root = root;
        body = root.m_171324_("body");
        tail = body.m_171324_("tail");
        leftFin = body.m_171324_("leftFin");
        rightFin = body.m_171324_("rightFin");
        jaw = body.m_171324_("jaw");
    }

    public static LayerDefinition layer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition part = mesh.m_171576_();
        PartDefinition body = part.m_171599_("body", CubeListBuilder.m_171558_()
                .m_171514_(0, 0).m_171481_(-2.5f, -3, -6, 5, 6, 11)
                .m_171514_(32, 0).m_171481_(-2, -2.5f, -9, 4, 5, 3)
                .m_171514_(0, 19).m_171481_(-0.3f, -5.8f, -1, 0.6f, 3, 7),
                PartPose.m_171419_(0, 24, 0));
        PartDefinition tail = body.m_171599_("tail", CubeListBuilder.m_171558_()
                .m_171514_(32, 10).m_171481_(-1.4f, -2, 0, 2.8f, 4, 4),
                PartPose.m_171419_(0, 0, 5));
        // The tip is not kept in a field; animate fetches it by name from the tail on each call.
        tail.m_171599_("tip", CubeListBuilder.m_171558_()
                .m_171514_(40, 20).m_171481_(-0.35f, -3.8f, 0, 0.7f, 7.6f, 4),
                PartPose.m_171419_(0, 0, 4));
        body.m_171599_("leftFin", CubeListBuilder.m_171558_()
                .m_171514_(18, 22).m_171481_(0, 0, -1, 4, 0.3f, 4),
                PartPose.m_171423_(2, 1, -3, 0, -0.3f, 0.4f));
        body.m_171599_("rightFin", CubeListBuilder.m_171558_()
                .m_171514_(18, 22).m_171481_(-4, 0, -1, 4, 0.3f, 4),
                PartPose.m_171423_(-2, 1, -3, 0, 0.3f, -0.4f));
        body.m_171599_("jaw", CubeListBuilder.m_171558_()
                .m_171514_(0, 25).m_171481_(-1.7f, 0, -2.5f, 3.4f, 0.8f, 2.5f),
                PartPose.m_171419_(0, 1.7f, -6.5f));
        return LayerDefinition.m_171565_(mesh, 64, 32);
    }

    /**
     * Clamps species into the catalog's range. activity = 0.72 + profile speed × 0.42, so a
     * profile speed of 1 gives 1.14, and it scales the body and tail wave frequencies. The tail
     * amplitude is (0.2 + speed × 0.3) × (0.8 + silhouette × 0.2), which is 0.2 at speed 0 with
     * silhouette 1. Predators open the jaw further by speed × 0.025.
     */
    public void animate(float time, float speed, int species) {
        Catalog.Species profile = Catalog.SPECIES.get(Math.max(0, Math.min(Catalog.SPECIES.size() - 1, species)));
        float activity = (float) (0.72 + profile.speed() * 0.42);
        float silhouette = (float) FishBehavior.silhouette(profile);
        // The silhouette value is written to body.f_233554_ and also raises the tail amplitude
        // below.
        body.f_233554_ = silhouette;
        body.f_104204_ = (float) Math.sin(time * 0.18f * activity) * 0.055f * (1 + speed);
        tail.f_104204_ = (float) Math.sin(time * 0.34f * activity) * (0.2f + speed * 0.3f)
                * (0.8f + silhouette * 0.2f);
        // The tip runs 0.65 radians behind the tail's phase, so it trails the tail's sweep.
        tail.m_171324_("tip").f_104204_ = (float) Math.sin(time * 0.34f * activity - 0.65f) * 0.35f;
        leftFin.f_104205_ = 0.35f + (float) Math.sin(time * 0.2f) * 0.2f;
        // The right fin mirrors the left, so the two always move symmetrically.
        rightFin.f_104205_ = -leftFin.f_104205_;
        jaw.f_104203_ = 0.05f + (float) Math.sin(time * 0.13f) * 0.04f
                + (profile.food().equals("predator") ? speed * 0.025f : 0);
    }

    @Override
    public void m_6973_(FishEntity fish, float limb, float strength, float time,
            float yaw, float pitch) {
        // When fish.m_20069_() is false, speed is fixed at 0.8 instead of strength.
        animate(time, fish.m_20069_() ? strength : 0.8f, fish.speciesIndex());
    }

    @Override
    public void m_7695_(PoseStack pose, VertexConsumer buffer, int light, int overlay,
            float red, float green, float blue, float alpha) {
        root.m_104306_(pose, buffer, light, overlay, red, green, blue, alpha);
    }
}

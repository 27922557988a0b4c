/*
 * Draws fishing equipment items in one of four ways. Shelters and landing nets use their own
 * models, chosen by catalog variant or tier. Rods are built from a jointed mesh whose tip segments
 * bend with fight tension. Any other item shown in the GUI becomes a flat textured quad. The item
 * render method looks up the stack's catalog spec, runs one branch between a paired m_85836_ and
 * m_85849_ call, and returns. Rod drawing always goes through drawRod, which runs animateRod on
 * the shared rod part and then draws the rod, any attachment, its crank and the line.
 */
package pl.talrilia.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.stream.IntStream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import pl.talrilia.TalriLia;
import pl.talrilia.core.CastPhysics;
import pl.talrilia.core.EquipmentUse;
import pl.talrilia.core.Gear;
import pl.talrilia.core.RigPhysics;
import pl.talrilia.core.RigSystems;
import pl.talrilia.data.Catalog;

public final class EquipmentRenderer extends BlockEntityWithoutLevelRenderer {
    /**
     * Filled by the first call to instance() and reused for every later call.
     */
    private static EquipmentRenderer renderer;
    private final ModelPart rod;
    /**
     * One model per net tier: index 0 to 4 holds tiers 1 to 5, and the render code clamps a
     * product's tier into that range.
     */
    private final LandingNetModel[] nets = new LandingNetModel[5];
    /**
     * Built with variants 1 to 10, so shelters[v - 1] serves variant v; shelter products are
     * expected to carry a variant in 1..10.
     */
    private final ShelterModel[] shelters = IntStream.rangeClosed(1, 10).mapToObj(ShelterModel::new)
            .toArray(ShelterModel[]::new);

    public EquipmentRenderer(BlockEntityRenderDispatcher dispatcher, EntityModelSet models) {
        super(dispatcher, models);
        // The rod part is built once per renderer, and its joint rotations are overwritten on
        // every draw.
        rod = rodModel();
        for (int tier = 0; tier < 5; tier++) nets[tier] = new LandingNetModel(tier);
    }

    public static EquipmentRenderer instance() {
        if (renderer == null) {
            Minecraft minecraft = Minecraft.m_91087_();
            renderer = new EquipmentRenderer(minecraft.m_167982_(), minecraft.m_167973_());
        }
        return renderer;
    }

    /**
     * Builds the rod on a 32x32 texture from four parts: a handle with grip bands, a "base" blank
     * from y 8 to 16, four chained "segment" children, and a "reel" with "spool" and "crank"
     * children. Each segment hangs under the previous one, so rotating one carries every segment
     * beyond it. Segment widths shrink by 0.06 per step: 0.28, 0.22, 0.16, 0.10. The first segment
     * starts 16 above the base origin, at the top of the blank, and each later one starts 8 above
     * its parent, the length of one segment.
     */
    public static ModelPart rodModel() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition part = mesh.m_171576_();
        part.m_171599_("handle", CubeListBuilder.m_171558_()
                .m_171514_(0, 16).m_171481_(-0.43f, 0, -0.43f, 0.86f, 8, 0.86f)
                .m_171514_(16, 0).m_171481_(-0.46f, 0, -0.46f, 0.92f, 0.3f, 0.92f)
                .m_171514_(0, 0).m_171481_(-0.4f, 3.2f, -0.4f, 0.8f, 2.2f, 0.8f)
                .m_171514_(16, 0).m_171481_(-0.44f, 3.1f, -0.44f, 0.88f, 0.25f, 0.88f)
                .m_171481_(-0.44f, 5.3f, -0.44f, 0.88f, 0.25f, 0.88f), PartPose.f_171404_);
        PartDefinition blank = part.m_171599_("base", CubeListBuilder.m_171558_()
                .m_171514_(0, 0).m_171481_(-0.16f, 8, -0.16f, 0.32f, 8, 0.32f), PartPose.f_171404_);
        PartDefinition previous = blank;
        for (int i = 0; i < 4; i++) {
            float width = 0.28f - i * 0.06f;
            previous = previous.m_171599_("segment" + i, CubeListBuilder.m_171558_()
                    .m_171514_(0, 0).m_171481_(-width / 2, 0, -width / 2, width, 8, width)
                    .m_171514_(16, 0).m_171481_(0.4f, 6, -0.45f, 0.2f, 1, 0.9f)
                    .m_171481_(0.6f, 6, -0.45f, 0.5f, 0.2f, 0.2f)
                    .m_171481_(0.6f, 6, 0.25f, 0.5f, 0.2f, 0.2f)
                    .m_171481_(0.95f, 6, -0.45f, 0.2f, 1, 0.9f), PartPose.m_171419_(0, i == 0 ? 16 : 8, 0));
        }
        PartDefinition reel = part.m_171599_("reel", CubeListBuilder.m_171558_()
                .m_171514_(16, 0).m_171481_(-0.5f, 4, -2.5f, 1, 1, 2)
                .m_171514_(0, 0).m_171481_(-1.3f, 2.5f, -4, 2.6f, 3, 2.6f), PartPose.f_171404_);
        reel.m_171599_("spool", CubeListBuilder.m_171558_()
                .m_171514_(16, 16).m_171481_(-1, 0, -1, 2, 1.8f, 2)
                .m_171514_(16, 0).m_171481_(-1.3f, 0, -1.3f, 2.6f, 0.3f, 2.6f), PartPose.m_171419_(0, 5, -2.8f));
        reel.m_171599_("crank", CubeListBuilder.m_171558_()
                .m_171514_(16, 0).m_171481_(0, -0.2f, -0.2f, 2.6f, 0.4f, 0.4f)
                .m_171481_(2.2f, -0.2f, -0.2f, 0.4f, 2.2f, 0.4f)
                .m_171514_(0, 16).m_171481_(2, 1.6f, -0.6f, 1, 1, 1.2f), PartPose.m_171419_(1, 3.6f, -2.7f));
        return LayerDefinition.m_171565_(mesh, 32, 32).m_171564_();
    }

    /**
     * Only sets rotations; the caller draws. bendAmount is clamped to 0..1.5 before
     * RigSystems.rod(stack).bend gives each segment its angle, which is then negated. The small
     * side sway grows with bend: at bendAmount 0.5 its amplitude is 0.004 × (1 + 2) = 0.012. Later
     * segments sway faster, at frequency 0.15 + 0.04 i.
     */
    public static void animateRod(ModelPart model, float bendAmount, float time, boolean reeling,
            ItemStack stack) {
        RigPhysics.Rod rod = RigSystems.rod(stack);
        // The segments are nested, so each one is fetched from the previous part rather than from
        // the root.
        ModelPart current = model.m_171324_("base");
        for (int i = 0; i < 4; i++) {
            current = current.m_171324_("segment" + i);
            current.f_104203_ = -(float) rod.bend(Math.max(0, Math.min(1.5, bendAmount)), i);
            // On a "feeder" rod, the last segment's bend is further multiplied by
            // EquipmentUse.tipSensitivity.
            if (i == 3 && Gear.baseMethod(stack).equals("feeder")) {
                current.f_104203_ = (float) (current.f_104203_ * EquipmentUse.tipSensitivity(stack, 0));
            }
            current.f_104205_ = (float) Math.sin(time * (0.15 + i * 0.04)) * 0.004f * (1 + bendAmount * 4);
        }
        ModelPart reel = model.m_171324_("reel");
        // When not reeling, the crank and spool are reset to 0, because the same part is reused
        // and would otherwise keep the last frame's angle.
        reel.m_171324_("crank").f_104203_ = reeling ? time * 0.5f : 0;
        reel.m_171324_("spool").f_104204_ = reeling ? time * 0.7f : 0;
    }

    /**
     * Draws the rod body first with its own reel part hidden. If the stack's first part
     * (Gear.parts(stack).get(0)) is not empty, the reel is then shown as that attachment item,
     * plus the crank drawn separately with the attachment's reel texture, plus a line along the
     * bent tip.
     */
    public static void drawRod(ModelPart model, PoseStack pose, MultiBufferSource buffer,
            int light, int overlay, float bendAmount, float time, boolean reeling, ItemStack stack) {
        animateRod(model, bendAmount, time, reeling, stack);
        ModelPart reel = model.m_171324_("reel");
        ItemStack attachment = Gear.parts(stack).get(0);
        reel.f_104207_ = false;
        model.m_104301_(pose, buffer.m_6299_(RenderType.m_110452_(EquipmentTextures.rod(stack))),
                light, overlay);
        reel.f_104207_ = !attachment.m_41619_();
        if (reel.f_104207_) {
            // Sets the MountedVisual flag on the attachment's tag before it is rendered as an item
            // at the reel seat.
            attachment.m_41784_().m_128379_("MountedVisual", true);
            pose.m_85836_();
            pose.m_85837_(0, 0.27, -0.13);
            pose.m_252781_(Axis.f_252529_.m_252977_(90.0f));
            pose.m_252781_(Axis.f_252436_.m_252977_(180.0f));
            pose.m_85841_(0.27f, 0.27f, 0.27f);
            Minecraft.m_91087_().m_91291_().m_269128_(attachment, ItemDisplayContext.NONE, light,
                    overlay, pose, buffer, Minecraft.m_91087_().f_91073_, 0);
            pose.m_85849_();
            ModelPart crank = reel.m_171324_("crank");
            pose.m_85836_();
            // Moves to the crank's own pose offsets, divided by 32, and draws the crank alone at
            // 0.64 size with the reel texture.
            pose.m_252880_(crank.f_104200_ / 32, crank.f_104201_ / 32, crank.f_104202_ / 32);
            pose.m_85841_(0.64f, 0.64f, 0.64f);
            crank.m_104301_(pose, buffer.m_6299_(RenderType.m_110452_(EquipmentTextures.reel(attachment))),
                    light, overlay);
            pose.m_85849_();
            VertexConsumer vertices = buffer.m_6299_(RenderType.m_110504_());
            // Traces the line as four straight pieces. The angle accumulates each step by the
            // clamped bendAmount × (0.045 + 0.035 i), so later pieces turn more. Each piece ends
            // 0.44 along the current angle from the running (y, z) point, which then advances by
            // 0.5. With bendAmount 0 the line goes straight up, with ends at y 1.44, 1.94, 2.44
            // and 2.94.
            Vec3 previous = new Vec3(0, 0.32, -0.17);
            double y = 1;
            double z = 0;
            double bend = 0;
            for (int i = 0; i < 4; i++) {
                bend -= Math.max(0, Math.min(1.5, bendAmount)) * (0.045 + i * 0.035);
                Vec3 vec = new Vec3(0.065, y + Math.cos(bend) * 0.44, z + Math.sin(bend) * 0.44);
                RenderGeometry.line(pose, vertices, previous, vec, 0.001, 0xb7cfcc);
                previous = vec;
                y += Math.cos(bend) * 0.5;
                z += Math.sin(bend) * 0.5;
            }
        }
    }

    /**
     * Branch order matters. Shelters and nets are handled in every display context. Rods get a
     * dedicated pose in the GUI. Any other stack in the GUI becomes an icon quad. Everything else,
     * including a stack with no spec, falls through to the in-hand rod drawing at the end.
     */
    public void m_108829_(ItemStack stack, ItemDisplayContext display, PoseStack pose,
            MultiBufferSource buffer, int light, int overlay) {
        Catalog.Product gear = Gear.spec(stack);
        if (gear != null && gear.kind() == Catalog.Kind.SHELTER) {
            pose.m_85836_();
            pose.m_85837_(0.5, 0.06, 0.5);
            if (display == ItemDisplayContext.GUI) {
                pose.m_252781_(Axis.f_252529_.m_252977_(18));
                pose.m_252781_(Axis.f_252436_.m_252977_(-35));
                pose.m_85841_(0.23f, 0.23f, 0.23f);
            } else {
                pose.m_85841_(0.18f, 0.18f, 0.18f);
            }
            // The variant picks the model and the product id picks the texture file.
            shelters[gear.variant() - 1].render(pose, buffer.m_6299_(
                    RenderType.m_110458_(TalriLia.id("textures/entity/shelters/" + gear.id() + ".png"))),
                    light, overlay, true);
            pose.m_85849_();
            return;
        }
        if (gear != null && gear.kind() == Catalog.Kind.NET) {
            // The tier is clamped, so tier 0 or lower uses nets[0] and tier 6 or higher uses
            // nets[4]; tier 3, for example, uses nets[2].
            LandingNetModel net = nets[Math.max(0, Math.min(4, gear.tier() - 1))];
            pose.m_85836_();
            // Advanced nets are enlarged by 15% outside the GUI only.
            if (gear.advanced() && display != ItemDisplayContext.GUI) pose.m_85841_(1.15f, 1.15f, 1.15f);
            if (display == ItemDisplayContext.GUI) {
                pose.m_85837_(0.5, 0.5, 0.5);
                pose.m_252781_(Axis.f_252403_.m_252977_(-28));
                pose.m_252781_(Axis.f_252436_.m_252977_(-30));
                // Fits any net to a height of 0.88 in the GUI: a model 2.2 tall gets scale 0.4.
                // The next shift of half the model height is applied after this scale, so it
                // always moves the net by 0.44.
                float scale = (float) (0.88 / net.height);
                pose.m_85841_(scale, scale, scale);
                pose.m_85837_(0, -net.height / 2.0, 0.08);
            } else {
                pose.m_85837_(0.5, 0.05, 0.5);
                pose.m_252781_(Axis.f_252529_.m_252977_(-15));
            }
            net.render(pose, buffer.m_6299_(
                    RenderType.m_110458_(TalriLia.id("textures/entity/nets/" + gear.id() + ".png"))),
                    light, overlay);
            pose.m_85849_();
            return;
        }
        // In the GUI the rod is drawn unbent, not reeling, at time 0, squashed to 0.38 in height
        // so the whole rod fits.
        if (display == ItemDisplayContext.GUI && gear != null && gear.kind() == Catalog.Kind.ROD) {
            pose.m_85836_();
            pose.m_85837_(0.5, 0.5, 0.5);
            pose.m_252781_(Axis.f_252403_.m_252977_(-52));
            pose.m_252781_(Axis.f_252436_.m_252977_(-24));
            pose.m_85841_(0.85f, 0.38f, 0.85f);
            pose.m_85837_(0, -1.5, 0);
            EquipmentRenderer.drawRod(rod, pose, buffer, light, overlay, 0, 0, false, stack);
            pose.m_85849_();
            return;
        }
        // Draws a unit quad at z 0.5 with the icon texture. The v coordinate is flipped, so the
        // corner at y 1 takes v 0, the top of the texture. The normal points along +z.
        if (display == ItemDisplayContext.GUI) {
            VertexConsumer vertices = buffer.m_6299_(RenderType.m_110458_(EquipmentTextures.icon(stack)));
            PoseStack.Pose transform = pose.m_85850_();
            for (float[] corner : new float[][]{{0, 0, 0, 1}, {1, 0, 1, 1}, {1, 1, 1, 0}, {0, 1, 0, 0}}) {
                vertices.m_252986_(transform.m_252922_(), corner[0], corner[1], 0.5f)
                        .m_6122_(255, 255, 255, 255).m_7421_(corner[2], corner[3])
                        .m_86008_(overlay).m_85969_(light)
                        .m_252939_(transform.m_252943_(), 0, 0, 1).m_5752_();
            }
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        // Time is the level's game time plus the partial tick, or 0 when there is no level.
        float time = minecraft.f_91073_ == null ? 0
                : minecraft.f_91073_.m_46467_() + minecraft.m_91296_();
        // The bend comes from the HUD's Fight tag, Tension value.
        float bend = (float) ClientState.hud.m_128469_("Fight").m_128459_("Tension");
        // The reel spins only while ClientEvents.REEL reports pressed and minecraft.f_91080_ is
        // null.
        boolean reeling = ClientEvents.REEL.m_90857_() && minecraft.f_91080_ == null;
        pose.m_85836_();
        boolean inInterface = display == ItemDisplayContext.GUI;
        pose.m_85837_(0.5, inInterface ? -0.45 : 0.05, 0.5);
        if (gear != null && gear.stats() != null) {
            // Stretches the rod along y by its "Length [m]" stat divided by 3. A 3 m rod keeps its
            // size and a 4.5 m rod is 1.5 times as tall; a missing stat counts as 3.
            pose.m_85841_(1, gear.stats().getOrDefault("Length [m]", 3d).floatValue() / 3, 1);
        }
        if (inInterface) pose.m_85841_(0.42f, 0.42f, 0.42f);
        else if (display == ItemDisplayContext.GROUND) pose.m_85841_(0.3f, 0.3f, 0.3f);
        float swing = minecraft.f_91074_ == null ? 0
                : minecraft.f_91074_.m_21324_(minecraft.m_91296_());
        // Applies only while the player is using this exact stack instance. The cast charge from
        // CastPhysics.power, taken over use ticks plus partial tick, tilts the rod back by 45 ×
        // charge degrees and lifts the bend to at least charge × 0.25.
        if (!inInterface && minecraft.f_91074_ != null && minecraft.f_91074_.m_6117_()
                && minecraft.f_91074_.m_21211_() == stack) {
            float charge = (float) CastPhysics.power(minecraft.f_91074_.m_21252_() + minecraft.m_91296_());
            pose.m_252781_(Axis.f_252529_.m_252977_(-45 * charge));
            bend = Math.max(bend, charge * 0.25f);
        }
        // The rod rests at a -25 degree tilt and adds 45 × sin(swing·π) degrees, which peaks at
        // swing 0.5 for a total of +20 degrees.
        if (!inInterface) pose.m_252781_(Axis.f_252529_.m_252977_(
                (float) (-25 + Math.sin(swing * Math.PI) * 45)));
        EquipmentRenderer.drawRod(rod, pose, buffer, light, overlay, inInterface ? 0 : bend, time,
                reeling, stack);
        pose.m_85849_();
    }
}

/*
 * Draws a cast tackle entity: the rig itself, the line back to the rod and, once a fish is hooked,
 * the fish. m_7392_ picks the rig's look from the synced VISUAL id. It draws either a scaled
 * catalog item or, when Gear.spec finds no product, the small two-box model built in the
 * constructor with the texture from m_5478_. It then works out where the line starts, near the
 * owner or at e.anchor(), and draws the line relative to the tackle. From phase 3 on, FishModel is
 * posed along that line and animated from the synced species and stamina.
 */
package pl.talrilia.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import pl.talrilia.TalriLia;
import pl.talrilia.core.Gear;
import pl.talrilia.data.Catalog;
import pl.talrilia.entity.TackleEntity;

public final class TackleRenderer extends EntityRenderer<TackleEntity> {
    /**
     * Caches one ItemStack per VISUAL id, so a stack is built the first time an id is seen and
     * reused on later frames.
     */
    private final Map<String, ItemStack> tackleItems = new HashMap<>();
    private final ModelPart bobber;
    private final FishModel fish;

    public TackleRenderer(EntityRendererProvider.Context c) {
        super(c);
        MeshDefinition m = new MeshDefinition();
        // A 1.2 by 3 by 1.2 body with a 0.3-wide stick above it, at UV offsets 16,16 and 16,0 on a
        // 32 by 32 texture; it is drawn only when the visual id has no catalog product.
        m.m_171576_().m_171599_("float",
                CubeListBuilder.m_171558_().m_171514_(16, 16).m_171481_(-0.6f, -2f, -0.6f, 1.2f, 3f, 1.2f)
                        .m_171514_(16, 0).m_171481_(-0.15f, -5f, -0.15f, 0.3f, 3f, 0.3f),
                PartPose.f_171404_);
        bobber = LayerDefinition.m_171565_(m, 32, 32).m_171564_();
        fish = new FishModel(c.m_174023_(ClientEvents.FISH_LAYER));
    }

    @Override
    public boolean m_5523_(TackleEntity e, Frustum frustum, double x, double y, double z) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        // The local player's own tackle is drawn whenever e.m_6783_ accepts the value from
        // e.m_20280_(player), even outside the frustum. All other tackle, and any tackle while
        // there is no local player, falls back to the superclass test.
        return (player != null && e.m_20088_().m_135370_(TackleEntity.OWNER) == player.m_19879_()
                && e.m_6783_(e.m_20280_(player))) || super.m_5523_(e, frustum, x, y, z);
    }

    @Override
    public ResourceLocation m_5478_(TackleEntity e) {
        // The texture is looked up from the synced VISUAL id, with float_1 passed as the second
        // argument.
        return EquipmentTextures.get(e.m_20088_().m_135370_(TackleEntity.VISUAL), "float_1");
    }

    @Override
    public void m_7392_(TackleEntity e, float yaw, float partial, PoseStack pose, MultiBufferSource buffer, int light) {
        // This push is popped before the line is drawn, so the rig's scale and yaw do not reach
        // the line or the fish.
        pose.m_85836_();
        String visual = e.m_20088_().m_135370_(TackleEntity.VISUAL);
        ItemStack item = tackleItems.computeIfAbsent(visual, id -> new ItemStack(TalriLia.item(id)));
        Catalog.Product spec = Gear.spec(item);
        if (spec != null) {
            // Floats are drawn at 0.28 of item size and every other kind at 0.18.
            float scale = spec.kind() == Catalog.Kind.FLOAT ? 0.28f : 0.18f;
            pose.m_85841_(scale, scale, scale);
            pose.m_252781_(Axis.f_252436_.m_252977_(yaw));
            Minecraft.m_91087_().m_91291_().m_269128_(item,
                    ItemDisplayContext.NONE, light, OverlayTexture.f_118083_, pose, buffer, e.m_9236_(), e.m_19879_());
        } else {
            bobber.m_104301_(pose, buffer.m_6299_(RenderType.m_110452_(m_5478_(e))),
                    light, OverlayTexture.f_118083_);
        }
        pose.m_85849_();

        Vec3 anchor = e.anchor();
        Entity owner = e.m_9236_().m_6815_(e.m_20088_().m_135370_(TackleEntity.OWNER));
        // On a stand, or when the owner entity is not found, the line starts at e.anchor().
        // Otherwise it starts 1.9 blocks along the owner's interpolated look from the point given
        // by m_20299_, 0.25 lower and shifted sideways by 0.22 times the look components.
        if (!e.onStand() && owner != null) {
            Vec3 look = owner.m_20252_(partial);
            anchor = owner.m_20299_(partial).m_82549_(look.m_82490_(1.9)).m_82520_(
                    -look.f_82481_ * 0.22, -0.25, look.f_82479_ * 0.22);
        }
        // The pose is back at the tackle's own origin here, so the line end is expressed relative
        // to the tackle's interpolated position.
        Vec3 end = anchor.m_82546_(e.m_20318_(partial));
        double distance = end.m_82553_();
        float tension = e.m_20088_().m_135370_(TackleEntity.TENSION);
        // The last numeric argument shrinks as tension rises: at a distance of 10 it is 0.4 with
        // tension 0, 0.2 with tension 0.5, and the 0.02 floor once tension reaches 1.
        RenderGeometry.line(pose, buffer.m_6299_(RenderType.m_110504_()), new Vec3(0, 0.05, 0), end,
                Math.max(0.02, distance * 0.04 * (1f - Math.min(1f, tension))), 0xB7CFCC);

        // Phase 3 hangs the fish 0.35 below the tackle and phase 4 lifts it 0.1 above; earlier
        // phases draw no fish.
        if (e.phase() >= 3) {
            int species = e.m_20088_().m_135370_(TackleEntity.SPECIES);
            pose.m_85836_();
            pose.m_85837_(0.0, e.phase() == 4 ? 0.1 : -0.35, 0.0);
            // The yaw in degrees comes from atan2 of two components of end, so the fish's heading
            // follows the line.
            pose.m_252781_(Axis.f_252436_.m_252977_((float) (Math.atan2(end.f_82479_, end.f_82481_) * 180.0 / Math.PI)));
            // Species 3 is stretched to 1.1 along the third axis; every other species stays a
            // uniform 0.7.
            pose.m_85841_(0.7f, 0.7f, species == 3 ? 1.1f : 0.7f);
            // The flip must come before the 1.5 shift, because the shift is then applied in the
            // flipped space.
            pose.m_85841_(1, -1, -1);
            pose.m_85837_(0, -1.5, 0);
            // Animation time is ticks plus the partial tick, and the second argument grows as
            // synced stamina drops: a stamina of 0.25 gives 0.75.
            fish.animate(e.f_19797_ + partial, 1f - e.m_20088_().m_135370_(TackleEntity.STAMINA), species);
            fish.root.m_104301_(pose, buffer.m_6299_(RenderType.m_110452_(
                            TalriLia.id("textures/entity/" + Catalog.SPECIES.get(species).id() + ".png"))),
                    light, OverlayTexture.f_118083_);
            pose.m_85849_();
        }
        super.m_7392_(e, yaw, partial, pose, buffer, light);
    }
}

// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.entity.MobRenderer: only what TalriLia calls.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.Mob;

/** Renders a mob through an EntityModel: turn to the mob's yaw, scale, pose the model, draw it. */
public abstract class MobRenderer<T extends Mob, M extends EntityModel<T>> extends EntityRenderer<T> {
    private final M model;

    public MobRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.model = model;
        f_114477_ = shadowRadius;
    }

    @Override
    public void m_7392_(T entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
        pose.m_85836_();
        pose.m_252781_(Axis.f_252436_.m_252977_(180.0F - yaw));
        m_7546_(entity, pose, partialTick);
        // model space is in pixels with y pointing down and the feet at y = 24
        pose.m_85841_(-1.0F, -1.0F, 1.0F);
        pose.m_85837_(0.0D, -1.5D, 0.0D);
        float age = entity.f_19797_ + partialTick;
        // walk cycle position taken from the age; its amount from the horizontal speed (blocks per tick) mapped to 0..1
        float movement = (float) Math.min(1.0D, entity.m_20184_().m_165924_() * 4.0D);
        model.m_6973_(entity, age, movement, age, 0.0F, entity.m_146909_());
        model.m_7695_(pose, buffers.m_6299_(RenderType.m_110452_(m_5478_(entity))), light,
                OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, 1.0F);
        pose.m_85849_();
        super.m_7392_(entity, yaw, partialTick, pose, buffers, light);
    }

    /** scale: hook to adjust the pose before the model is drawn. */
    protected void m_7546_(T entity, PoseStack pose, float partialTick) {
    }
}

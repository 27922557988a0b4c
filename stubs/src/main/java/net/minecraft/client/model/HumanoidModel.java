// Stand-in for Minecraft 1.20.1's net.minecraft.client.model.HumanoidModel: only what TalriLia calls.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

/** A biped built from the root's head, hat, body, arm and leg parts. */
public class HumanoidModel<T extends LivingEntity> extends EntityModel<T> {
    /** head. */
    public final ModelPart f_102808_;
    private final ModelPart hat;
    private final List<ModelPart> parts;

    public HumanoidModel(ModelPart root) {
        f_102808_ = root.m_171324_("head");
        hat = root.m_171324_("hat");
        parts = List.of(f_102808_, hat, root.m_171324_("body"), root.m_171324_("right_arm"),
                root.m_171324_("left_arm"), root.m_171324_("right_leg"), root.m_171324_("left_leg"));
    }

    /** setAllVisible. */
    public void m_8009_(boolean visible) {
        for (ModelPart part : parts) part.f_104207_ = visible;
    }

    /** setupAnim: the head (and hat) turn with the given yaw and pitch in degrees. */
    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks,
            float netHeadYaw, float headPitch) {
        f_102808_.f_104204_ = (float) Math.toRadians(netHeadYaw);
        f_102808_.f_104203_ = (float) Math.toRadians(headPitch);
        hat.m_104315_(f_102808_);
    }

    @Override
    public void m_7695_(PoseStack pose, VertexConsumer buffer, int light, int overlay,
            float red, float green, float blue, float alpha) {
        for (ModelPart part : parts) part.m_104306_(pose, buffer, light, overlay, red, green, blue, alpha);
    }
}

// Stand-in for Minecraft 1.20.1's net.minecraft.client.model.EntityModel: only what TalriLia calls.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.world.entity.Entity;

/** A model that poses itself from an entity and then draws into a buffer. */
public abstract class EntityModel<T extends Entity> {
    /** riding. */
    public boolean f_102609_;
    /** young. */
    public boolean f_102610_;

    protected EntityModel() {
    }

    /** setupAnim. */
    public abstract void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks,
            float netHeadYaw, float headPitch);

    /** renderToBuffer. */
    public abstract void m_7695_(PoseStack pose, VertexConsumer buffer, int light, int overlay,
            float red, float green, float blue, float alpha);
}

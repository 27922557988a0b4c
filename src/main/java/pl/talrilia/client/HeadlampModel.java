/*
 * Humanoid model whose only geometry sits on the head part: a flat band of four boxes circling the
 * head at y -7, a lamp housing on the front, a lens and a small switch. The other parts the
 * humanoid model needs are given no cubes, so only the headlamp has shape.
 */
package pl.talrilia.client;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.world.entity.LivingEntity;

public final class HeadlampModel extends HumanoidModel<LivingEntity> {
    public HeadlampModel() {
        super(layer());
    }

    /**
     * Builds the mesh and bakes it into the ModelPart passed to the constructor's super call.
     */
    private static ModelPart layer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        // HumanoidModel requires these parts; they stay empty
        for (String part : new String[]{"hat", "body", "right_arm", "left_arm", "right_leg", "left_leg"}) {
            root.m_171599_(part, CubeListBuilder.m_171558_(), PartPose.f_171404_);
        }

        // Head band, lamp housing, lens and switch
        root.m_171599_("head", CubeListBuilder.m_171558_()
                .m_171514_(0, 0).m_171481_(-4.3F, -7.0F, -4.3F, 8.6F, 1.2F, 0.6F)
                .m_171481_(-4.3F, -7.0F, 3.7F, 8.6F, 1.2F, 0.6F)
                .m_171481_(-4.3F, -7.0F, -3.7F, 0.6F, 1.2F, 7.4F)
                .m_171481_(3.7F, -7.0F, -3.7F, 0.6F, 1.2F, 7.4F)
                .m_171514_(0, 16).m_171481_(-2.3F, -7.3F, -5.4F, 4.6F, 3.0F, 1.5F)
                .m_171514_(24, 0).m_171481_(-1.4F, -6.7F, -6.0F, 2.8F, 1.8F, 0.6F)
                .m_171514_(40, 0).m_171481_(-0.8F, -6.4F, -6.15F, 1.6F, 1.2F, 0.2F)
                .m_171514_(24, 16).m_171481_(1.4F, -5.0F, -5.55F, 0.5F, 0.5F, 0.2F),
                PartPose.f_171404_);
        // The texture offsets used above, up to 40,0, must fit inside the 64 by 32 texture size
        // given here.
        return LayerDefinition.m_171565_(mesh, 64, 32).m_171564_();
    }
}

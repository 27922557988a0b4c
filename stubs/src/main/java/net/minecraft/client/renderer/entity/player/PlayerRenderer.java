// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.entity.player.PlayerRenderer: a player's held items and worn armour (its body is not drawn).
package net.minecraft.client.renderer.entity.player;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The player's layers: the item in each hand, drawn by the item renderer at that hand, and each armour piece through
 * the model its item gives for the plain armour model (Forge's getHumanoidArmorModel) with its armour texture.
 */
public class PlayerRenderer extends EntityRenderer<Player> {
    private final HumanoidModel<Player> armor;

    public PlayerRenderer(EntityRendererProvider.Context context) {
        super(context);
        MeshDefinition mesh = new MeshDefinition();
        // head, body, arms and legs in pixels, hanging from the neck at y = 0 (the feet at y = 24)
        float[][] boxes = {{-4, -8, -4, 8, 8, 8}, {-4, -8, -4, 8, 8, 8}, {-4, 0, -2, 8, 12, 4}, {-3, -2, -2, 4, 12, 4}, {-1, -2, -2, 4, 12, 4}, {-2, 0, -2, 4, 12, 4}, {-2, 0, -2, 4, 12, 4}};
        float[][] pivots = {{0, 0}, {0, 0}, {0, 0}, {-5, 2}, {5, 2}, {-1.9F, 12}, {1.9F, 12}};
        String[] names = {"head", "hat", "body", "right_arm", "left_arm", "right_leg", "left_leg"};
        for (int i = 0; i < names.length; i++)
            mesh.m_171576_().m_171599_(names[i], CubeListBuilder.m_171558_().m_171514_(0, 0).m_171481_(boxes[i][0], boxes[i][1], boxes[i][2], boxes[i][3], boxes[i][4], boxes[i][5]),
                    PartPose.m_171419_(pivots[i][0], pivots[i][1], 0));
        armor = new HumanoidModel<>(LayerDefinition.m_171565_(mesh, 64, 32).m_171564_());
    }

    @Override
    public ResourceLocation m_5478_(Player player) { return new ResourceLocation("textures/entity/player/wide/steve.png"); }

    @Override
    public void m_7392_(Player player, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
        pose.m_85836_();
        pose.m_252781_(Axis.f_252436_.m_252977_(180.0F - yaw));
        for (boolean right : new boolean[]{true, false}) {
            pose.m_85836_();
            // the hand, at the end of an arm held forward (turned, the player faces -z and its right is +x)
            pose.m_85837_(right ? 0.375 : -0.375, 0.75, -0.6);
            Minecraft.m_91087_().m_91291_().m_269128_(right ? player.m_21205_() : player.m_21206_(), right ? ItemDisplayContext.THIRD_PERSON_RIGHT_HAND
                    : ItemDisplayContext.THIRD_PERSON_LEFT_HAND, light, OverlayTexture.f_118083_, pose, buffers, player.m_9236_(), player.m_19879_());
            pose.m_85849_();
        }
        pose.m_85841_(-1.0F, -1.0F, 1.0F);
        pose.m_85837_(0.0D, -1.5D, 0.0D);
        // Limb swing and its amount are fixed at 0, so armour is always posed standing still. The
        // game passes the walk animation's position and speed instead.
        armor.m_6973_(player, 0, 0, player.f_19797_ + partialTick, 0, player.m_146909_());
        for (EquipmentSlot slot : new EquipmentSlot[]{EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
            ItemStack worn = player.m_6844_(slot);
            if (!(worn.m_41720_() instanceof ArmorItem item)) continue;
            // Every part is made visible for every slot. The game shows only the parts that the
            // slot covers.
            armor.m_8009_(true);
            HumanoidModel<?> model = IClientItemExtensions.of(worn).getHumanoidArmorModel(player, worn, slot, armor);
            String texture = item.getArmorTexture(worn, player, slot, null);
            // The fallback names the item's registry path and always layer_1. The game names the
            // armour material and draws leggings from layer_2 with the inner armour model.
            if (texture == null) texture = "minecraft:textures/models/armor/" + ForgeRegistries.ITEMS.getKey(item).m_135815_() + "_layer_1.png";
            MultiBufferSource.BufferSource frame = buffers instanceof MultiBufferSource.BufferSource b ? b : null;
            if (frame != null) frame.begin(model.getClass().getSimpleName(), worn.m_41786_().getString() + " (" + slot.name().toLowerCase(java.util.Locale.ROOT) + ")");
            model.m_7695_(pose, buffers.m_6299_(RenderType.armorCutoutNoCull(new ResourceLocation(texture))), light, OverlayTexture.f_118083_, 1, 1, 1, 1);
            if (frame != null) frame.end();
        }
        pose.m_85849_();
        super.m_7392_(player, yaw, partialTick, pose, buffers, light);
    }
}

// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.LevelRenderer: each frame, the renderers of the client's entities and block entities in view.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.registries.ForgeRegistries;

import org.joml.Matrix4f;

/**
 * Draws the world's entities and block entities, without a picture: the camera is the player's eyes (70 degrees of
 * view), each thing in view whose type has a renderer is drawn by it into the frame's recording buffers, in world
 * coordinates and in daylight. The last frame's sections are kept.
 */
public class LevelRenderer {
    /** Sky light 15, block light 0. */
    private static final int DAYLIGHT = 0xF00000;
    private final Map<EntityType<?>, EntityRenderer<?>> entityRenderers = new LinkedHashMap<>();
    private final Map<BlockEntityType<?>, BlockEntityRenderer<?>> blockEntityRenderers = new LinkedHashMap<>();
    private EntityRenderer<Player> players;
    private List<MultiBufferSource.BufferSource.Section> frame = List.of();

    /** Makes the renderers the mods registered, with the baked model layers. */
    public void createRenderers(EntityRenderersEvent.RegisterRenderers registered, EntityModelSet models) {
        EntityRendererProvider.Context context = new EntityRendererProvider.Context(models);
        players = new PlayerRenderer(context);
        registered.getEntityRenderers().forEach((type, provider) -> entityRenderers.put(type, provider.m_174009_(context)));
        registered.getBlockEntityRenderers().forEach((type, provider) -> blockEntityRenderers.put(type, provider.m_173570_(new BlockEntityRendererProvider.Context())));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void renderLevel(Minecraft minecraft, float partialTick) {
        ClientLevel level = minecraft.f_91073_;
        Player camera = minecraft.f_91074_;
        Vec3 eye = camera.m_146892_();
        Matrix4f view = new Matrix4f().rotateX((float) Math.toRadians(camera.m_146909_())).rotateY((float) Math.toRadians(camera.m_146908_() + 180))
                .translate((float) -eye.f_82479_, (float) -eye.f_82480_, (float) -eye.f_82481_);
        // The field of view and the aspect ratio are fixed here, where the game takes them from
        // the options and the window size.
        Frustum frustum = new Frustum(view, new Matrix4f().perspective((float) Math.toRadians(70), 854 / 480F, 0.05F, 512));
        MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
        for (Entity entity : level.all()) {
            EntityRenderer renderer = entity instanceof Player ? players : entityRenderers.get(entity.getType());
            if (renderer == null || !renderer.m_5523_(entity, frustum, eye.f_82479_, eye.f_82480_, eye.f_82481_)) continue;
            buffers.begin(renderer.getClass().getSimpleName(), String.format(Locale.ROOT, "%s %d at %.2f %.2f %.2f", entity.getType(), entity.m_19879_(), entity.m_20185_(), entity.m_20186_(), entity.m_20189_()));
            PoseStack pose = new PoseStack();
            // The pose starts at the entity's world position, whereas the game draws relative to
            // the camera.
            pose.m_85837_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_());
            // Every entity gets the fixed daylight value, unlike the game, which reads each
            // entity's light from the level.
            renderer.m_7392_(entity, entity.m_146908_(), partialTick, pose, buffers, DAYLIGHT);
            buffers.end();
        }
        for (BlockEntity entity : level.blockEntities()) {
            BlockEntityRenderer renderer = blockEntityRenderers.get(entity.m_58903_());
            if (renderer == null || Vec3.m_82512_(entity.m_58899_()).m_82557_(eye) > 64 * 64
                    || !renderer.m_5932_(entity) && !frustum.m_113029_(entity.getRenderBoundingBox())) continue;
            buffers.begin(renderer.getClass().getSimpleName(), String.format(Locale.ROOT, "%s at %d %d %d",
                    ForgeRegistries.BLOCKS.getKey(entity.m_58900_().m_60734_()).m_135815_(), entity.m_58899_().m_123341_(), entity.m_58899_().m_123342_(), entity.m_58899_().m_123343_()));
            PoseStack pose = new PoseStack();
            pose.m_85837_(entity.m_58899_().m_123341_(), entity.m_58899_().m_123342_(), entity.m_58899_().m_123343_());
            // Block entities also get fixed daylight rather than the light at their position.
            renderer.m_6922_(entity, partialTick, pose, buffers, DAYLIGHT, OverlayTexture.f_118083_);
            buffers.end();
        }
        frame = buffers.sections();
    }

    /** The last frame: each renderer, what it drew and, per render type, the vertices. */
    public List<String> frame() {
        List<String> lines = new ArrayList<>();
        for (MultiBufferSource.BufferSource.Section section : frame) lines.addAll(section.describe());
        return lines;
    }
}

// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.entity.ItemRenderer: draws an item by its item model, into the frame's buffers.
package net.minecraft.client.renderer.entity;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.item.ItemPropertyFunction;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Draws item stacks by their model in assets/NAMESPACE/models/item: a model whose parent is builtin/entity is drawn by
 * the item's own renderer (IClientItemExtensions); any other, or none, is one flat quad of its layer0 texture, taken
 * from the last of its overrides whose item properties all reach their values.
 */
public class ItemRenderer {
    private final Map<ResourceLocation, Optional<JsonObject>> models = new HashMap<>();

    public ItemRenderer() {
    }

    /** renderStatic. */
    public void m_269128_(ItemStack stack, ItemDisplayContext display, int light, int overlay, PoseStack pose,
            MultiBufferSource buffers, Level level, int seed) {
        if (stack.m_41619_()) return;
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        JsonObject model = model(new ResourceLocation(id.m_135827_(), "item/" + id.m_135815_()));
        BlockEntityWithoutLevelRenderer custom = model != null && model.has("parent") && model.get("parent").getAsString().equals("builtin/entity")
                ? IClientItemExtensions.of(stack).getCustomRenderer() : null;
        pose.m_85836_();
        // Only the centring shift of the game's renderer is applied here. The model's display
        // transform for the context (hand, GUI, ground) is not, so every context draws the item at
        // the same size and angle.
        pose.m_252880_(-0.5F, -0.5F, -0.5F);
        if (custom != null) {
            MultiBufferSource.BufferSource frame = buffers instanceof MultiBufferSource.BufferSource b ? b : null;
            if (frame != null) frame.begin(custom.getClass().getSimpleName(), stack.m_41786_().getString() + " (" + display.name().toLowerCase(Locale.ROOT) + ")");
            custom.m_108829_(stack, display, pose, buffers, light, overlay);
            if (frame != null) frame.end();
        } else {
            ResourceLocation texture = texture(model, id, stack, level instanceof ClientLevel client ? client : null, seed);
            VertexConsumer vertices = buffers.m_6299_(RenderType.m_110452_(texture));
            // A plain item is one quad at z = 0.5 facing +z. In the game, generated item models
            // also have a back face and edge faces.
            for (float[] corner : new float[][]{{0, 0}, {1, 0}, {1, 1}, {0, 1}})
                vertices.m_252986_(pose.m_85850_().m_252922_(), corner[0], corner[1], 0.5F).m_6122_(255, 255, 255, 255).m_7421_(corner[0], 1 - corner[1])
                        .m_86008_(overlay).m_85969_(light).m_252939_(pose.m_85850_().m_252943_(), 0, 0, 1).m_5752_();
        }
        pose.m_85849_();
    }

    private ResourceLocation texture(JsonObject model, ResourceLocation id, ItemStack stack, ClientLevel level, int seed) {
        if (model != null && model.has("overrides")) {
            var overrides = model.getAsJsonArray("overrides");
            for (int i = overrides.size() - 1; i >= 0; i--) {
                JsonObject override = overrides.get(i).getAsJsonObject();
                boolean applies = true;
                for (Map.Entry<String, JsonElement> predicate : override.getAsJsonObject("predicate").entrySet()) {
                    ItemPropertyFunction property = ItemProperties.getProperty(stack.m_41720_(), new ResourceLocation(predicate.getKey()));
                    applies &= property != null && property.m_141951_(stack, level, null, seed) >= predicate.getValue().getAsFloat();
                }
                if (applies) { model = model(new ResourceLocation(override.get("model").getAsString())); break; }
            }
        }
        ResourceLocation layer = model != null && model.has("textures") ? new ResourceLocation(model.getAsJsonObject("textures").get("layer0").getAsString())
                : new ResourceLocation(id.m_135827_(), "item/" + id.m_135815_());
        return new ResourceLocation(layer.m_135827_(), "textures/" + layer.m_135815_() + ".png");
    }

    private JsonObject model(ResourceLocation location) {
        return models.computeIfAbsent(location, at -> {
            try (InputStream in = ItemRenderer.class.getResourceAsStream("/assets/" + at.m_135827_() + "/models/" + at.m_135815_() + ".json")) {
                return in == null ? Optional.empty() : Optional.of(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
            } catch (java.io.IOException e) {
                throw new IllegalStateException("Cannot read the item model " + at, e);
            }
        }).orElse(null);
    }
}

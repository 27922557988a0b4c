// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.entity.ItemRenderer: only what TalriLia calls.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Draws item stacks; there is no real renderer, so drawing has no visible effect. */
public class ItemRenderer {
    public ItemRenderer() {
    }

    /** renderStatic. */
    public void m_269128_(ItemStack stack, ItemDisplayContext display, int light, int overlay, PoseStack pose,
            MultiBufferSource buffers, Level level, int seed) {
    }
}

// Stand-in for Forge 47's net.minecraftforge.client.gui.overlay.NamedGuiOverlay: only what TalriLia calls.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

/** One layer of the in-game HUD, e.g. minecraft:hotbar. */
public record NamedGuiOverlay(ResourceLocation id) { }

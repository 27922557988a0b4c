// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.ArmorMaterials: only the material TalriLia uses.
package net.minecraft.world.item;

public enum ArmorMaterials implements ArmorMaterial { LEATHER }

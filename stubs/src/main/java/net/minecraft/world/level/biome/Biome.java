// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.biome.Biome: only the base temperature TalriLia reads.
package net.minecraft.world.level.biome;

public record Biome(float temperature) {
    public float m_47554_() { return temperature; }
}

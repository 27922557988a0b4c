// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.Blocks: only the vanilla blocks TalriLia names, under their minecraft: ids.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraftforge.registries.ForgeRegistries;

public final class Blocks {
    public static final Block f_50016_ = register("air", new AirBlock(Properties.m_284310_().m_280170_().m_60910_().m_60996_()));
    /**
     * Resistance is 1.5 too; the game's stone has 6.
     */
    public static final Block f_50069_ = register("stone", new Block(Properties.m_284310_().m_60978_(1.5f)));
    public static final Block f_49990_ = register("water", new LiquidBlock(Properties.m_284310_().m_280170_().m_60910_()));
    // Underwater plants stand in water.
    public static final Block f_50037_ = register("seagrass", new LiquidBlock(Properties.m_284310_().m_280170_().m_60910_()));
    /**
     * A water source here, unlike the game's kelp plant.
     */
    public static final Block f_50575_ = register("kelp", new LiquidBlock(Properties.m_284310_().m_60910_()));

    private static Block register(String name, Block block) {
        ForgeRegistries.BLOCKS.register(new ResourceLocation(name), block);
        return block;
    }
}

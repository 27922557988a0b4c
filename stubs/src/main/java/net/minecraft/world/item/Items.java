// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.Items: only the vanilla items TalriLia names, under their minecraft: ids.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public final class Items {
    public static final Item f_41852_ = register("air", 64);
    public static final Item f_42405_ = register("wheat", 64);
    public static final Item f_42406_ = register("bread", 64);
    public static final Item f_42415_ = register("diamond", 64);
    public static final Item f_42416_ = register("iron_ingot", 64);
    public static final Item f_42446_ = register("bucket", 16);
    /**
     * Has no crafting remainder here, while the game's water bucket leaves an empty bucket in the
     * crafting grid.
     */
    public static final Item f_42447_ = register("water_bucket", new BucketItem(new Item.Properties().m_41487_(1)));
    public static final Item f_42451_ = register("redstone", 64);
    public static final Item f_42616_ = register("emerald", 64);

    private static Item register(String name, int stack) { return register(name, new Item(new Item.Properties().m_41487_(stack))); }
    private static Item register(String name, Item item) {
        ForgeRegistries.ITEMS.register(new ResourceLocation(name), item);
        return item;
    }
}

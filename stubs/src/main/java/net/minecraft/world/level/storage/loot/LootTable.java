// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.storage.loot.LootTable: a block's loot table read from data/<namespace>/loot_tables/blocks/<path>.json; item entries with copy_nbt.
package net.minecraft.world.level.storage.loot;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.registries.ForgeRegistries;

public class LootTable {
    private static final LootTable EMPTY = new LootTable(new JsonObject());
    private final JsonObject json;

    private LootTable(JsonObject json) { this.json = json; }

    /** A block with no loot table drops nothing. */
    public static LootTable block(ResourceLocation block) {
        String path = "/data/" + block.m_135827_() + "/loot_tables/blocks/" + block.m_135815_() + ".json";
        try (InputStream in = LootTable.class.getResourceAsStream(path)) {
            return in == null ? EMPTY : new LootTable(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read loot table " + path, e);
        }
    }

    /** Every pool rolled its number of times; each item entry gives its item, with the block entity's data copied in. */
    public List<ItemStack> roll(BlockEntity entity) {
        List<ItemStack> drops = new ArrayList<>();
        if (!json.has("pools")) return drops;
        for (JsonElement pool : json.getAsJsonArray("pools")) {
            JsonObject p = pool.getAsJsonObject();
            // Rolls must be a plain whole number here, and pool and entry conditions are never
            // checked, unlike Minecraft, which also takes number providers and applies conditions.
            int rolls = p.has("rolls") ? p.get("rolls").getAsInt() : 1;
            for (int roll = 0; roll < rolls; roll++) for (JsonElement entry : p.getAsJsonArray("entries")) {
                JsonObject e = entry.getAsJsonObject();
                if (!e.get("type").getAsString().equals("minecraft:item")) throw new IllegalStateException("Unsupported loot entry " + e);
                ItemStack stack = new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation(e.get("name").getAsString())));
                if (e.has("functions")) for (JsonElement function : e.getAsJsonArray("functions")) apply(function.getAsJsonObject(), stack, entity);
                drops.add(stack);
            }
        }
        return drops;
    }

    /** copy_nbt from the block entity: each op copies a source path to a target path ("{}" is the item's whole tag). */
    private static void apply(JsonObject function, ItemStack stack, BlockEntity entity) {
        if (!function.get("function").getAsString().equals("minecraft:copy_nbt")) throw new IllegalStateException("Unsupported loot function " + function);
        if (entity == null) return;
        CompoundTag source = entity.m_187480_();
        for (JsonElement op : function.getAsJsonArray("ops")) {
            JsonObject o = op.getAsJsonObject();
            // The source is one top-level key, and each op's mode is ignored in favour of a merge;
            // Minecraft reads NBT paths and honours replace, append and merge.
            Object value = source.get(o.get("source").getAsString());
            if (value == null) continue;
            String target = o.get("target").getAsString();
            if (target.equals("{}")) {
                if (value instanceof CompoundTag tag) stack.m_41784_().m_128391_(tag.m_6426_());
            } else stack.m_41784_().m_128391_(single(target, value));
        }
    }
    private static CompoundTag single(String key, Object value) {
        CompoundTag tag = new CompoundTag();
        tag.putValue(key, value instanceof CompoundTag c ? c.m_6426_() : value);
        return tag;
    }
}

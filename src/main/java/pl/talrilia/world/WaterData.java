/*
 * Keeps per-level fishing state: it surveys the water around a position into a Profile, groups
 * water into basins that each own a fish Pool, and saves pools and recorded placed-water
 * positions. inspect flood-fills one horizontal layer to derive salt, temperature, oxygen, depth,
 * size and a basin key, caching the result for 200 ticks. pool turns that key into a Pool and
 * applies the feed decay and population changes due since its last update. select, remove, stock
 * and feed all call inspect and then pool, so each access first brings the pool up to date.
 */
package pl.talrilia.world;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BiomeTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.registries.ForgeRegistries;

import pl.talrilia.core.FishBehavior;
import pl.talrilia.data.Catalog;

public final class WaterData extends SavedData {
public record Profile(boolean water, boolean artificial, double salt, double temperature, double oxygen,
                          int depth, int volume, String bottom, double current, long basin) {
        /**
         * Thresholds are strict: salt 1.0 gives Saltwater, 0.35 gives Brackish, and 0.15 or 0
         * gives Freshwater.
         */
        public String type() { return salt > .6 ? "Saltwater" : salt > .15 ? "Brackish" : "Freshwater"; }
        /**
         * Writes Type as derived from salt; basin is not written.
         */
        public CompoundTag tag() {
            CompoundTag t = new CompoundTag(); t.m_128379_("Water", water); t.m_128379_("Artificial", artificial);
            t.m_128347_("Salt", salt); t.m_128347_("Temperature", temperature); t.m_128347_("Oxygen", oxygen);
            t.m_128405_("Depth", depth); t.m_128405_("Volume", volume); t.m_128359_("Bottom", bottom);
            t.m_128359_("Type", type()); t.m_128347_("Current", current); return t;
        }
    }

    /**
     * Mutable counts per species id, plus groundbait level and the tick bookkeeping used by pool()
     * for catch-up growth.
     */
    public static final class Pool {
        public final Map<String,Integer> fish = new HashMap<>();
        public double feed; public long lastTick; public long regeneration; public boolean artificial;
        public int total() { return fish.values().stream().mapToInt(Integer::intValue).sum(); }
    }

    private record Cached(Profile profile, long expires) {}
    private final Map<Long,Pool> pools = new HashMap<>();
    private final Set<Long> placed = new HashSet<>();
    /**
     * Keyed by the packed origin position, so every probed block gets its own entry even inside
     * one basin.
     */
    private final Map<Long,Cached> cache = new HashMap<>();

    public static WaterData get(ServerLevel level) {
        return level.m_8895_().m_164861_(WaterData::load, WaterData::new, "talrilia_waters");
    }
    /**
     * Chunk coordinates packed with y fixed at 0, so every column in a chunk shares one key.
     */
    public static long key(BlockPos p) { return BlockPos.m_121882_(p.m_123341_() >> 4, 0, p.m_123343_() >> 4); }
    /**
     * Clears the whole cache so no cached Profile goes on reporting the water as natural.
     */
    public void placed(BlockPos p) { placed.add(p.m_121878_()); cache.clear(); m_77762_(); }
    public void invalidate(BlockPos p) { cache.clear(); }

    public Profile inspect(ServerLevel level, BlockPos origin) {
        Cached cached = cache.get(origin.m_121878_());
        // A hit is used only while its expiry tick is still ahead of the current game time.
        if (cached != null && cached.expires > level.m_46467_()) return cached.profile;
        if (!level.m_6425_(origin).m_205070_(FluidTags.f_13131_))
            return new Profile(false,false,0,15,0,0,0,"No water",0,origin.m_121878_());
        BlockPos airSurface = origin; int steps = 0;
        // Climbs at most 64 blocks to the topmost water block, which becomes the layer that gets
        // flood-filled.
        while (steps < 64 && level.m_6425_(airSurface.m_7494_()).m_205070_(FluidTags.f_13131_)) { airSurface = airSurface.m_7494_(); steps++; }
        BlockPos floor = airSurface; int depth = 0;
        // Depth counts water blocks downward from that top block, capped at 64; floor ends on the
        // first non-water block, which names the bottom.
        while (depth < 64 && level.m_6425_(floor).m_205070_(FluidTags.f_13131_)) { depth++; floor = floor.m_7495_(); }
        ArrayDeque<BlockPos> queue = new ArrayDeque<>(); Set<Long> seen = new HashSet<>(); queue.add(airSurface); seen.add(airSurface.m_121878_());
        int count = 0; boolean ocean=false, river=false, artificial=false, bounded=false; double temperature=0; int vegetation=0;
        long surfaceKey = airSurface.m_121878_(), lowest = surfaceKey;
        // Breadth-first fill over horizontal neighbours only, limited to a 49x49 square around
        // origin and 768 water blocks; positions failing the m_46805_ check or holding no water
        // are skipped without counting.
        while (!queue.isEmpty() && count < 768) {
            BlockPos p = queue.removeFirst(); if (!level.m_46805_(p) || !level.m_6425_(p).m_205070_(FluidTags.f_13131_)) continue;
            // The smallest packed position in the fill becomes the basin id, so a fully filled
            // body of water gets the same id from any starting block.
            count++; lowest = Math.min(lowest, p.m_121878_());
            // Reaching the square's edge marks the fill as incomplete.
            bounded |= Math.abs(p.m_123341_() - origin.m_123341_()) == 24 || Math.abs(p.m_123343_() - origin.m_123343_()) == 24;
            Holder<Biome> biome = level.m_204166_(p); ocean |= biome.m_203656_(BiomeTags.f_207603_); river |= biome.m_203656_(BiomeTags.f_207605_);
            // A block counts as artificial when it or the block under it was recorded by placed().
            temperature += biome.m_203334_().m_47554_(); artificial |= placed.contains(p.m_121878_()) || placed.contains(p.m_7495_().m_121878_());
            BlockState below = level.m_8055_(p.m_7495_()); if (below.m_60713_(Blocks.f_50037_) || below.m_60713_(Blocks.f_50575_)) vegetation++;
            for (Direction d : Direction.Plane.HORIZONTAL) {
                BlockPos next = p.m_121945_(d);
                if (Math.abs(next.m_123341_() - origin.m_123341_()) <= 24 && Math.abs(next.m_123343_() - origin.m_123343_()) <= 24 && seen.add(next.m_121878_())) queue.add(next);
            }
        }
        // Salt is 1.0 for ocean only, 0.35 when ocean and river biomes both appear, and 0
        // otherwise.
        FishingWorldState rules = FishingWorldState.get(level); double weather = rules.factor(WorldOption.WEATHER,0.0,1.0,2.0); double salt = ocean ? (river ? .35 : 1.0) : 0;
        // Example with average biome temperature 0.8, depth 4 and weather factor 1 by day without
        // rain: 4 + 15.2 - 0.8 + 1 = 19.4, clamped to 1..30.
        double waterTemperature = Math.max(1, Math.min(30, 4 + temperature / Math.max(1,count) * 19 - depth * .2 + weather * ((level.m_46461_()?1:-1) - (level.m_46471_()?1.5:0))));
        String bottom = ForgeRegistries.BLOCKS.getKey(level.m_8055_(floor).m_60734_()).m_135815_().replace('_',' ');
        bottom = bottom.substring(0,1).toUpperCase(Locale.ROOT) + bottom.substring(1);
        // Continuing at 19.4 degrees with 10 vegetation blocks and no river: 0.85 - 0.0888 + 0.1 =
        // 0.861, clamped to 0.1..1.
        double oxygen = Math.max(.1, Math.min(1, .85 - (waterTemperature - 12) * .012 + vegetation * .01 + (river ? .15 : 0)));
        // Waters too large to flood-fill fully fall back to a per-chunk basin key
        if (count >= 768 || bounded) lowest = key(airSurface) ^ 0x5deece66dL;
        Profile profile = new Profile(true, artificial, salt, waterTemperature, oxygen, depth, count, bottom, river ? .35 : 0, lowest);
        // The cache is dropped entirely once it passes 2048 entries, which bounds its memory.
        if (cache.size() > 2048) cache.clear();
        cache.put(origin.m_121878_(), new Cached(profile, level.m_46467_() + 200)); return profile;
    }

    public Pool pool(ServerLevel level, BlockPos pos, Profile profile) {
        long k = profile.basin();
        Pool pool = pools.get(k);
        if (pool == null) {
            // Placed water or a layer under 50 blocks starts with no fish; they come only from
            // stock().
            pool = new Pool(); pool.artificial = profile.artificial() || profile.volume() < 50; pool.lastTick = level.m_46467_();
            if (!pool.artificial) for (Catalog.Species s : Catalog.SPECIES) {
                // Example: volume 320 and population factor 1 seed each matching species with
                // min(40, 20) = 20; small waters still get at least 2.
                if (s.saltMin() <= profile.salt() && s.saltMax() >= profile.salt() && profile.depth() >= s.depthMin()) pool.fish.put(s.id(), Math.max(2,(int)(Math.min(40,profile.volume()/16)*FishingWorldState.get(level).factor(WorldOption.POPULATION,.5,1,1.5))));
            }
            pools.put(k, pool); m_77762_();
        }
        FishingWorldState rules = FishingWorldState.get(level);
        long regrowth = (long)rules.factor(WorldOption.REGROWTH,48000,24000,12000); long elapsed = Math.max(0, level.m_46467_() - pool.lastTick);
        // Gaps of 200 ticks or less leave lastTick unchanged, so short gaps add up until one
        // update covers them.
        if (elapsed > 200) {
            pool.feed = Math.max(0, pool.feed - elapsed / 24000.0 * .8 * rules.factor(WorldOption.FEED_DECAY,.5,1,2));
            pool.regeneration += elapsed;
            // Only the remainder after %= is carried over, so one long gap grows each suitable
            // species by at most one.
            if (pool.regeneration >= regrowth) {
                int max = (int)(Math.min(120, profile.volume()/2) * rules.factor(WorldOption.POPULATION,.5,1,1.5));
                for (Catalog.Species s : Catalog.SPECIES) {
                int have = pool.fish.getOrDefault(s.id(),0);
                boolean suitable = profile.oxygen() > .35 && profile.temperature() >= s.tempMin() && profile.temperature() <= s.tempMax() && profile.salt() >= s.saltMin() && profile.salt() <= s.saltMax();
                // Unsuitable species lose one fish per full regrowth period elapsed, never
                // dropping below zero.
                if (!suitable) { pool.fish.put(s.id(), Math.max(0, have - (int)(pool.regeneration/regrowth))); continue; }
                // Growth needs at least two fish, and total is checked anew each step, so species
                // later in the catalog can miss out once the cap is reached.
                if (have >= 2 && pool.total() < max && profile.depth() >= s.depthMin()) pool.fish.put(s.id(), have + 1);
                }
            }
            pool.regeneration %= regrowth;
            pool.lastTick = level.m_46467_(); m_77762_();
        }
        return pool;
    }

    public Optional<Catalog.Species> select(ServerLevel level, BlockPos pos, String bait, double presentationDepth, double noise) {
        Profile profile = inspect(level, pos); Pool pool = pool(level, pos, profile);
        ArrayList<Catalog.Species> candidates = new ArrayList<>();
        for (Catalog.Species s : Catalog.SPECIES) {
            int population = pool.fish.getOrDefault(s.id(),0);
            // Depth limits here test the bait's presentation depth, not the water's depth.
            if (population <= 0 || profile.salt() < s.saltMin() || profile.salt() > s.saltMax() || profile.temperature() < s.tempMin() || profile.temperature() > s.tempMax() || presentationDepth < s.depthMin() || presentationDepth > s.depthMax()) continue;
            double lure = s.food().equals(bait) ? 1 : .22; if (s.id().equals("perch") && bait.equals("worm")) lure = .8;
            // Example: 20 fish, matching bait, oxygen 0.8, feed 2, noise 0 gives 20 × 1 × 0.8 ×
            // 1.5 / 1 = 24; feed above 3 starts dividing the weight down.
            int weight = Math.max(1,(int)(population * lure * Math.max(.1,profile.oxygen()) * (1+Math.min(3,pool.feed)*.25) / (1 + Math.max(0,pool.feed-3) + noise)));
            weight = (int)Math.max(1, weight * FishBehavior.activity(s, level.m_46467_(), level.m_46471_(), profile.temperature()));
            // Each species is added min(50, weight) times, so the uniform pick below is weighted
            // with a cap of 50.
            for (int i = 0; i < Math.min(50,weight); i++) candidates.add(s);
        }
        return candidates.isEmpty() ? Optional.empty() : Optional.of(candidates.get(level.f_46441_.m_188503_(candidates.size())));
    }

    public boolean remove(ServerLevel level, BlockPos pos, String species) {
        Pool pool = pool(level,pos,inspect(level,pos)); int count = pool.fish.getOrDefault(species,0);
        // Returns false without saving when the basin has no fish of that species.
        if (count <= 0) return false; pool.fish.put(species,count-1); m_77762_(); return true;
    }

    public void stock(ServerLevel level, BlockPos pos, String species) {
        // Adds one fish even to artificial pools, and to species missing from the pool.
        Pool pool = pool(level,pos,inspect(level,pos)); pool.fish.merge(species,1,Integer::sum); m_77762_();
    }
    public void feed(ServerLevel level, BlockPos pos, double amount) {
        // Groundbait is capped at 20.
        Pool pool = pool(level,pos,inspect(level,pos)); pool.feed = Math.min(20,pool.feed + amount); m_77762_();
    }

    public static WaterData load(CompoundTag tag) {
        WaterData data = new WaterData();
        for (long key : tag.m_128467_("Placed")) data.placed.add(key);
        ListTag list = tag.m_128437_("Pools",10);
        for (int i=0;i<list.size();i++) {
            CompoundTag t = list.m_128728_(i); Pool pool = new Pool(); pool.feed=t.m_128459_("Feed"); pool.lastTick=t.m_128454_("Tick");
            pool.regeneration=t.m_128454_("Regeneration"); pool.artificial=t.m_128471_("Artificial"); CompoundTag fish=t.m_128469_("Fish");
            // Negative stored counts are clamped to zero on load.
            for (String id : fish.m_128431_()) pool.fish.put(id,Math.max(0,fish.m_128451_(id))); data.pools.put(t.m_128454_("Key"), pool);
        }
        return data;
    }
    /**
     * Placed positions go out as one long array; each pool is a compound holding its basin key and
     * a nested fish-count compound.
     */
    @Override public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128388_("Placed",placed.stream().mapToLong(Long::longValue).toArray()); ListTag list=new ListTag();
        pools.forEach((k,pool)->{CompoundTag t=new CompoundTag();t.m_128356_("Key",k);t.m_128347_("Feed",pool.feed);t.m_128356_("Tick",pool.lastTick);
            t.m_128356_("Regeneration",pool.regeneration);t.m_128379_("Artificial",pool.artificial); CompoundTag fish=new CompoundTag(); pool.fish.forEach(fish::m_128405_); t.m_128365_("Fish",fish); list.add(t);});
        tag.m_128365_("Pools",list); return tag;
    }
}

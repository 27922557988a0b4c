// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.Level: blocks, block entities and entities kept in maps and lists; only what TalriLia calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Level implements BlockGetter {
    private static final Holder<Biome> PLAINS = Holder.m_205709_(new Biome(.8f));
    public final boolean f_46443_;
    public final RandomSource f_46441_ = RandomSource.m_216327_();
    private final ResourceKey<Level> dimension;
    protected long gameTime, dayTime;
    protected boolean raining;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    protected final List<Entity> entities = new ArrayList<>();

    protected Level(ResourceKey<Level> dimension, boolean clientSide) { this.dimension = dimension; f_46443_ = clientSide; }

    /** The block at a position nothing was ever set at. */
    protected BlockState generate(BlockPos pos) { return Blocks.f_50016_.m_49966_(); }
    public abstract MinecraftServer m_7654_();
    public abstract RecipeManager m_7465_();
    public abstract List<? extends Player> m_6907_();

    public ResourceKey<Level> m_46472_() { return dimension; }
    public long m_46467_() { return gameTime; }
    /**
     * Here day is the first half of each 24000-tick cycle; the game tests for a fixed-time
     * dimension and for sky darkening instead.
     */
    public boolean m_46461_() { return dayTime % 24000 < 12000; }
    public boolean m_46471_() { return raining; }
    /**
     * Every position gets the same plains biome here.
     */
    public Holder<Biome> m_204166_(BlockPos pos) { return PLAINS; }
    /**
     * Only height is checked here, from -64 up to a fixed 320; the game also bounds x and z and
     * takes its heights from the dimension.
     */
    public boolean m_46805_(BlockPos pos) { return pos.m_123342_() >= -64 && pos.m_123342_() < m_151558_(); }
    public int m_151558_() { return 320; }

    /**
     * Positions outside the height range also read as the generated block here; the game returns
     * void air there.
     */
    @Override public BlockState m_8055_(BlockPos pos) { BlockState state = blocks.get(pos); return state != null ? state : generate(pos); }
    @Override public BlockEntity m_7702_(BlockPos pos) { return blockEntities.get(pos); }
    public boolean m_46859_(BlockPos pos) { return m_8055_(pos).m_60795_(); }

    /** Sets a block: the old block hears it was removed, a block entity comes with an entity block, the new block hears it was placed. */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        // Flags are not read: no neighbour updates, shape updates or lighting follow. The remove
        // and place hooks also run on client levels here, where the game runs them only on the
        // server.
        if (!m_46805_(pos)) return false;
        BlockState old = m_8055_(pos);
        if (old.equals(state)) return false;
        pos = pos.m_7949_();
        blocks.put(pos, state);
        old.m_60734_().m_6810_(old, this, pos, state, false);
        BlockEntity entity = blockEntities.get(pos);
        if (entity != null) entity.m_155250_(state);
        else if (state.m_60734_() instanceof EntityBlock block && (entity = block.m_142194_(pos, state)) != null) {
            entity.m_142339_(this);
            blockEntities.put(pos, entity);
        }
        state.m_60734_().m_6807_(state, this, pos, old, false);
        return true;
    }
    public boolean m_46597_(BlockPos pos, BlockState state) { return m_7731_(pos, state, 3); }
    public boolean m_7471_(BlockPos pos, boolean moving) {
        FluidState fluid = m_6425_(pos);
        return m_7731_(pos, (fluid.m_76178_() ? Blocks.f_50016_ : Blocks.f_49990_).m_49966_(), 3);
    }
    /**
     * This only drops the entity from the map; the game also marks the block entity removed.
     */
    public void m_46747_(BlockPos pos) { blockEntities.remove(pos); }
    public List<BlockEntity> blockEntities() { return List.copyOf(blockEntities.values()); }
    /** Block updates are only sent to clients, which read this level directly. */
    public void m_7260_(BlockPos pos, BlockState old, BlockState state, int flags) {}
    /** The stand-in plays no sound. */
    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {}

    public boolean m_7967_(Entity entity) { entities.add(entity); return true; }
    public List<Entity> entities() { return List.copyOf(entities); }
    public Entity m_6815_(int id) {
        for (Entity e : all()) if (e.m_19879_() == id) return e;
        return null;
    }
    public List<Entity> all() {
        List<Entity> all = new ArrayList<>(m_6907_());
        for (Entity e : entities) if (!e.m_213877_()) all.add(e);
        return all;
    }
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity e : all()) if (type.isInstance(e) && e.m_20191_().m_82381_(box) && filter.test(type.cast(e))) found.add(type.cast(e));
        return found;
    }
    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) { return m_6443_(type, box, e -> true); }
    public Player m_45930_(Entity near, double distance) {
        // A negative distance here limits the search like its magnitude does; in the game a
        // negative distance means no limit.
        return m_6907_().stream().filter(p -> !p.m_5833_() && p.m_20280_(near) <= distance * distance)
                .min(Comparator.comparingDouble(p -> p.m_20280_(near))).orElse(null);
    }

    /** The collision boxes of the blocks inside a region, in world coordinates. */
    public List<AABB> collisionBoxes(AABB region) {
        List<AABB> boxes = new ArrayList<>();
        for (int x = (int) Math.floor(region.f_82288_); x < Math.ceil(region.f_82291_); x++)
            for (int y = (int) Math.floor(region.f_82289_); y < Math.ceil(region.f_82292_); y++)
                for (int z = (int) Math.floor(region.f_82290_); z < Math.ceil(region.f_82293_); z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    boxes.addAll(m_8055_(pos).m_60812_(this, pos).at(pos));
                }
        return boxes;
    }
    /** No block, and no other entity that others collide with, inside the entity's box. */
    public boolean m_45786_(Entity entity) {
        AABB box = entity.m_20191_();
        for (AABB b : collisionBoxes(box)) if (b.m_82381_(box)) return false;
        return m_6443_(Entity.class, box, e -> e != entity && e.m_5829_()).isEmpty();
    }

    /** Walks the ray block by block and stops at the first block or fluid shape it enters. */
    public BlockHitResult m_45547_(ClipContext context) {
        Vec3 from = context.m_45702_(), to = context.m_45693_();
        Vec3 d = to.m_82546_(from);
        int x = (int) Math.floor(from.f_82479_), y = (int) Math.floor(from.f_82480_), z = (int) Math.floor(from.f_82481_);
        int stepX = (int) Math.signum(d.f_82479_), stepY = (int) Math.signum(d.f_82480_), stepZ = (int) Math.signum(d.f_82481_);
        double deltaX = stepX == 0 ? Double.MAX_VALUE : 1 / Math.abs(d.f_82479_);
        double deltaY = stepY == 0 ? Double.MAX_VALUE : 1 / Math.abs(d.f_82480_);
        double deltaZ = stepZ == 0 ? Double.MAX_VALUE : 1 / Math.abs(d.f_82481_);
        double maxX = stepX == 0 ? Double.MAX_VALUE : deltaX * (stepX > 0 ? x + 1 - from.f_82479_ : from.f_82479_ - x);
        double maxY = stepY == 0 ? Double.MAX_VALUE : deltaY * (stepY > 0 ? y + 1 - from.f_82480_ : from.f_82480_ - y);
        double maxZ = stepZ == 0 ? Double.MAX_VALUE : deltaZ * (stepZ > 0 ? z + 1 - from.f_82481_ : from.f_82481_ - z);
        while (true) {
            BlockPos pos = new BlockPos(x, y, z);
            BlockState state = m_8055_(pos);
            Double best = null;
            AABB hitBox = null;
            List<AABB> boxes = new ArrayList<>(context.m_45694_(state, this, pos).at(pos));
            boxes.addAll(context.m_45698_(state.m_60819_(), this, pos).at(pos));
            for (AABB box : boxes) {
                Double f = box.clipFraction(from, to);
                if (f != null && (best == null || f < best)) { best = f; hitBox = box; }
            }
            if (best != null) {
                Vec3 at = from.m_82549_(d.m_82490_(best));
                return new BlockHitResult(at, face(hitBox, at, d), pos, best == 0 && hitBox.m_82390_(from));
            }
            if (maxX > 1 && maxY > 1 && maxZ > 1) break;
            if (maxX <= maxY && maxX <= maxZ) { x += stepX; maxX += deltaX; }
            else if (maxY <= maxZ) { y += stepY; maxY += deltaY; }
            else { z += stepZ; maxZ += deltaZ; }
        }
        // A miss always faces up here; the game's miss faces the direction nearest to the ray
        // pointing back from its end.
        return BlockHitResult.m_82426_(to, Direction.UP, BlockPos.m_274446_(to));
    }
    /** The face of the box nearest to the point where the ray met it. */
    private static Direction face(AABB box, Vec3 at, Vec3 d) {
        double[] gaps = {Math.abs(at.f_82479_ - box.f_82288_), Math.abs(at.f_82479_ - box.f_82291_), Math.abs(at.f_82480_ - box.f_82289_),
                Math.abs(at.f_82480_ - box.f_82292_), Math.abs(at.f_82481_ - box.f_82290_), Math.abs(at.f_82481_ - box.f_82293_)};
        Direction[] faces = {Direction.WEST, Direction.EAST, Direction.DOWN, Direction.UP, Direction.NORTH, Direction.SOUTH};
        int nearest = 0;
        for (int i = 1; i < 6; i++) if (gaps[i] < gaps[nearest]) nearest = i;
        return faces[nearest];
    }

    public abstract void m_186460_(BlockPos pos, Block block, int delay);
}

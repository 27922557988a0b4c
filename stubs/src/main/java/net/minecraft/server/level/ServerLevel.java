// Stand-in for Minecraft 1.20.1's net.minecraft.server.level.ServerLevel: a flat world with a pond that ticks; only what TalriLia calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.ticks.LevelTickAccess;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class ServerLevel extends Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(new ResourceLocation("dimension"), new ResourceLocation("overworld"));
    /** Ground is stone below y = 64; a pond 3 deep lies at x -5..5, z 2..22. */
    public static final int GROUND = 64;
    /** Players join and come back at the pond's edge, looking down at the water. */
    public static final Vec3 SPAWN = new Vec3(.5, GROUND, 1.5);
    public static final float SPAWN_PITCH = 35;
    private final MinecraftServer server;
    private final DimensionDataStorage storage = new DimensionDataStorage();
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<BlockPos, Map<Block, Long>> scheduled = new HashMap<>();
    private final Set<BlockPos> changed = new LinkedHashSet<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) { super(dimension, false); this.server = server; }

    @Override protected BlockState generate(BlockPos pos) {
        int x = pos.m_123341_(), y = pos.m_123342_(), z = pos.m_123343_();
        if (y >= GROUND || y < -64) return Blocks.f_50016_.m_49966_();
        boolean pond = x >= -5 && x <= 5 && z >= 2 && z <= 22 && y >= GROUND - 3;
        return (pond ? Blocks.f_49990_ : Blocks.f_50069_).m_49966_();
    }

    /** A changed block goes out to the clients at the end of the tick, its block entity's update packet with it. */
    @Override public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        boolean set = super.m_7731_(pos, state, flags);
        if (set) changed.add(pos.m_7949_());
        return set;
    }
    @Override public void m_7260_(BlockPos pos, BlockState old, BlockState state, int flags) { changed.add(pos.m_7949_()); }
    /** Sends every block entity changed since the last call to the players' clients. */
    public void broadcastChanges() {
        for (BlockPos pos : List.copyOf(changed)) {
            BlockEntity entity = m_7702_(pos);
            // Only block entity packets reach the clients here, so a changed block with no block
            // entity is never sent; Minecraft's server also sends the new block state for every
            // changed block.
            if (entity != null && entity.m_58483_() instanceof ClientboundBlockEntityDataPacket packet)
                for (ServerPlayer player : players) if (player.f_8906_ != null) player.f_8906_.send(packet);
        }
        changed.clear();
    }

    @Override public MinecraftServer m_7654_() { return server; }
    @Override public RecipeManager m_7465_() { return server.m_129894_(); }
    @Override public List<ServerPlayer> m_6907_() { return List.copyOf(players); }
    public DimensionDataStorage m_8895_() { return storage; }
    public void addPlayer(ServerPlayer player) { players.add(player); }
    public void removePlayer(ServerPlayer player) { players.remove(player); }
    public Entity m_8791_(UUID id) {
        for (Entity e : all()) if (e.m_20148_().equals(id)) return e;
        return null;
    }
    /** The stand-in draws no particles; the count of players who would see them is returned. */
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        return players.size();
    }

    @Override public void m_186460_(BlockPos pos, Block block, int delay) {
        scheduled.computeIfAbsent(pos.m_7949_(), p -> new HashMap<>()).putIfAbsent(block, gameTime + delay);
    }
    public LevelTickAccess<Block> m_183326_() {
        return (pos, block) -> scheduled.getOrDefault(pos, Map.of()).containsKey(block);
    }

    /** One game tick: level tick events around due block ticks, block entity tickers and entities (players included). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.START, this));
        // The day time advances on every tick here, where Minecraft's level advances it only while
        // the doDaylightCycle game rule is on.
        gameTime++; dayTime++;
        List<Map.Entry<BlockPos, Block>> due = new ArrayList<>();
        scheduled.forEach((pos, blocks) -> blocks.forEach((block, time) -> { if (time <= gameTime) due.add(Map.entry(pos, block)); }));
        // Only scheduled block ticks run in this stub. Minecraft's level also runs fluid ticks and
        // random block ticks on each tick, so growth and decay that depend on random ticks never
        // happen here.
        for (Map.Entry<BlockPos, Block> tick : due) {
            scheduled.get(tick.getKey()).remove(tick.getValue());
            if (scheduled.get(tick.getKey()).isEmpty()) scheduled.remove(tick.getKey());
            BlockState state = m_8055_(tick.getKey());
            if (state.m_60713_(tick.getValue())) tick.getValue().m_213897_(state, this, tick.getKey(), f_46441_);
        }
        for (BlockEntity entity : blockEntities()) {
            BlockState state = entity.m_58900_();
            if (m_7702_(entity.m_58899_()) != entity || !(state.m_60734_() instanceof EntityBlock block)) continue;
            BlockEntityTicker ticker = block.m_142354_(this, state, entity.m_58903_());
            if (ticker != null) ticker.m_155252_(this, entity.m_58899_(), state, entity);
        }
        for (Entity entity : entities()) if (!entity.m_213877_()) { entity.f_19797_++; entity.m_8119_(); }
        entities.removeIf(Entity::m_213877_);
        for (ServerPlayer player : m_6907_()) { player.f_19797_++; player.m_8119_(); }
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, this));
    }
}

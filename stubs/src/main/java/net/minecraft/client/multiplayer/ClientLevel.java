// Stand-in for Minecraft 1.20.1's net.minecraft.client.multiplayer.ClientLevel: the client's view of the level. Blocks are read from the integrated server's level; entities and block entities are the client's own copies, made and kept up to date from what the server sends.
package net.minecraft.client.multiplayer;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.entity.IEntityAdditionalSpawnData;
import net.minecraftforge.network.NetworkHooks;

public class ClientLevel extends Level {
    private final ServerLevel server;
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();

    public ClientLevel(ServerLevel server) { super(server.m_46472_(), true); this.server = server; }

    @Override public BlockState m_8055_(BlockPos pos) { return server.m_8055_(pos); }
    /** The client's copy of the block entity: made from the block when first needed, dropped when the block changes. */
    @Override public BlockEntity m_7702_(BlockPos pos) {
        pos = pos.m_7949_();
        BlockState state = m_8055_(pos);
        BlockEntity entity = blockEntities.get(pos);
        if (entity != null && entity.m_58900_().m_60713_(state.m_60734_())) { entity.m_155250_(state); return entity; }
        blockEntities.remove(pos);
        if (!(state.m_60734_() instanceof EntityBlock block) || (entity = block.m_142194_(pos, state)) == null) return null;
        entity.m_142339_(this);
        blockEntities.put(pos, entity);
        return entity;
    }
    /** The client's copies of block entities whose blocks still stand. */
    @Override public List<BlockEntity> blockEntities() {
        return List.copyOf(blockEntities.keySet()).stream().map(this::m_7702_).filter(java.util.Objects::nonNull).toList();
    }
    /** A block entity's update packet: its tag is loaded into the client's copy, as Forge's onDataPacket does. */
    public void handleBlockEntityData(ClientboundBlockEntityDataPacket packet) {
        BlockEntity entity = m_7702_(packet.pos());
        if (entity != null && packet.tag() != null) entity.m_142466_(packet.tag());
    }
    /** The client keeps no blocks of its own: what it would place, it sees once the server has placed it. */
    @Override public boolean m_7731_(BlockPos pos, BlockState state, int flags) { return true; }
    @Override public long m_46467_() { return server.m_46467_(); }
    /** The players this client knows: its own. */
    @Override public List<? extends Player> m_6907_() {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        return player == null || player.m_9236_() != this ? List.of() : List.of(player);
    }
    /** A client has no server. */
    @Override public MinecraftServer m_7654_() { return null; }
    @Override public RecipeManager m_7465_() { return server.m_7465_(); }
    /** Blocks tick on the server only. */
    @Override public void m_186460_(BlockPos pos, Block block, int delay) {}

    /**
     * The entity tracker's work for this client: an entity new to it is made here from its spawn packet, its synced
     * data, motion, position and look follow each tick, and the entities the server dropped go.
     */
    public void sync() {
        Set<Integer> live = new HashSet<>();
        for (Entity theirs : server.entities()) {
            if (theirs.m_213877_()) continue;
            Entity mine = m_6815_(theirs.m_19879_());
            if (mine == null && (mine = spawn(theirs)) == null) continue;
            live.add(mine.m_19879_());
            mine.m_20088_().assignValues(theirs.m_20088_());
            mine.m_20256_(theirs.m_20184_());
            if (mine.m_20182_().m_82557_(theirs.m_20182_()) > 1e-8 || mine.m_146908_() != theirs.m_146908_() || mine.m_146909_() != theirs.m_146909_())
                mine.m_6453_(theirs.m_20185_(), theirs.m_20186_(), theirs.m_20189_(), theirs.m_146908_(), theirs.m_146909_(), 3, false);
        }
        for (Entity mine : entities) if (!live.contains(mine.m_19879_())) mine.m_146870_();
        entities.removeIf(Entity::m_213877_);
    }
    private Entity spawn(Entity theirs) {
        Entity mine = theirs.getType().create(this);
        if (mine == null) return null;
        mine.m_20234_(theirs.m_19879_());
        mine.m_20084_(theirs.m_20148_());
        mine.m_6034_(theirs.m_20185_(), theirs.m_20186_(), theirs.m_20189_());
        mine.m_146922_(theirs.m_146908_());
        mine.m_146926_(theirs.m_146909_());
        if (theirs.m_5654_() instanceof NetworkHooks.SpawnEntity packet && mine instanceof IEntityAdditionalSpawnData data) data.readSpawnData(packet.extra());
        m_7967_(mine);
        return mine;
    }
    /** The client's entities tick too; what they do there is only following the server. */
    public void tickEntities() {
        for (Entity entity : entities()) if (!entity.m_213877_()) { entity.f_19797_++; entity.m_8119_(); }
    }
}

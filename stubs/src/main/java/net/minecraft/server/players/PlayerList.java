// Stand-in for Minecraft 1.20.1's net.minecraft.server.players.PlayerList: who is online.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) { this.server = server; }

    public ServerPlayer m_11259_(UUID id) {
        for (ServerPlayer p : players) if (p.m_20148_().equals(id)) return p;
        return null;
    }
    /** The player joins the overworld; mods hear of it. */
    public void m_11261_(ServerPlayer player) {
        players.add(player);
        server.m_129783_().addPlayer(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }
    /**
     * The player dies and comes back: its inventory falls where it stood, and a new player object with its profile and
     * id stands at its respawn position, or the world's spawn. Mods copy over what they keep (PlayerEvent.Clone).
     */
    public ServerPlayer respawn(ServerPlayer old) {
        ServerLevel level = old.m_284548_();
        if (old.f_36096_ != old.f_36095_) old.m_6915_();
        old.stopRiding();
        for (int slot = 0; slot < old.m_150109_().m_6643_(); slot++) old.m_36176_(old.m_150109_().m_8020_(slot), false);
        old.m_150109_().m_6211_();
        level.removePlayer(old);
        players.remove(old);
        old.m_146870_();
        ServerPlayer fresh = new ServerPlayer(server, level, old.m_36316_());
        fresh.m_20234_(old.m_19879_());
        BlockPos home = old.respawnPosition();
        fresh.m_146884_(home != null ? Vec3.m_82539_(home.m_7494_()) : ServerLevel.SPAWN);
        fresh.m_146926_(ServerLevel.SPAWN_PITCH);
        fresh.m_9158_(level.m_46472_(), home, 0, false, false);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(fresh, old));
        players.add(fresh);
        level.addPlayer(fresh);
        return fresh;
    }
    public void m_11286_(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        player.m_284548_().removePlayer(player);
        players.remove(player);
    }
}

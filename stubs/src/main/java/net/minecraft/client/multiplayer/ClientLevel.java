// Stand-in for Minecraft 1.20.1's net.minecraft.client.multiplayer.ClientLevel: the client's view of the level, read straight from the integrated server's level.
package net.minecraft.client.multiplayer;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ClientLevel extends Level {
    private final ServerLevel server;

    public ClientLevel(ServerLevel server) { super(server.m_46472_(), true); this.server = server; }

    @Override public BlockState m_8055_(BlockPos pos) { return server.m_8055_(pos); }
    @Override public BlockEntity m_7702_(BlockPos pos) { return server.m_7702_(pos); }
    @Override public long m_46467_() { return server.m_46467_(); }
    @Override public List<Entity> all() { return server.all(); }
    @Override public List<? extends Player> m_6907_() { return server.m_6907_(); }
    /** A client has no server. */
    @Override public MinecraftServer m_7654_() { return null; }
    @Override public RecipeManager m_7465_() { return server.m_7465_(); }
    /** Blocks tick on the server only. */
    @Override public void m_186460_(BlockPos pos, Block block, int delay) {}
}

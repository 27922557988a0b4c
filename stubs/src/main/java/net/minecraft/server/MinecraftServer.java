// Stand-in for Minecraft 1.20.1's net.minecraft.server.MinecraftServer: one overworld, its players and the operator list.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;

public class MinecraftServer {
    private final ServerLevel overworld = new ServerLevel(this, ServerLevel.OVERWORLD);
    private final PlayerList players = new PlayerList(this);
    private final RecipeManager recipes = new RecipeManager();
    private final Commands commands = new Commands();
    private final Map<UUID, Integer> operators = new HashMap<>();
    private GameProfile owner;

    public ServerLevel m_129783_() { return overworld; }
    public PlayerList m_6846_() { return players; }
    public RecipeManager m_129894_() { return recipes; }
    public Commands m_129892_() { return commands; }

    /** The player whose game this is, as in single player; null on a server nobody owns. */
    public void setSingleplayerOwner(GameProfile profile) { owner = profile; }
    public boolean m_7779_(GameProfile profile) { return profile.equals(owner); }
    public void op(GameProfile profile, int level) { operators.put(profile.getId(), level); }
    public int m_129944_(GameProfile profile) { return operators.getOrDefault(profile.getId(), 0); }

    public void tickServer() { overworld.tick(); overworld.broadcastChanges(); }
}

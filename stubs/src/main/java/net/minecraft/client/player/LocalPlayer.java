// Stand-in for Minecraft 1.20.1's net.minecraft.client.player.LocalPlayer: the client's own player, linked to its player on the integrated server.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public final ServerGamePacketListenerImpl connection;

    /** Same id as its server player, as the game's entity sync gives it. */
    public LocalPlayer(ClientLevel level, ServerGamePacketListenerImpl connection) {
        super(level, connection.f_9743_.m_36316_());
        this.connection = connection;
        m_20234_(connection.f_9743_.m_19879_());
    }

    /** Closes the screen and menu here and the player's menu on the server. */
    @Override public void m_6915_() {
        super.m_6915_();
        Minecraft.m_91087_().m_91152_(null);
        ServerPlayer server = connection.f_9743_;
        if (server.f_36096_ != server.f_36095_) server.m_6915_();
    }
}

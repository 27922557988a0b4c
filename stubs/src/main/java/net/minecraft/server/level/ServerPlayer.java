// Stand-in for Minecraft 1.20.1's net.minecraft.server.level.ServerPlayer: a player on the server; only what TalriLia calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_;
    /** The link to this player's client; none for players without one (fake players). */
    public ServerGamePacketListenerImpl f_8906_;
    /** Every message the player was shown, oldest first. */
    public final List<Message> messages = new ArrayList<>();
    private ResourceKey<Level> respawnDimension;
    private BlockPos respawnPosition;
    private int containerCounter;

    public record Message(String text, boolean actionBar) {}

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) { super(level, profile); f_8924_ = server; }

    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }
    @Override public boolean m_20310_(int level) { return f_8924_.m_129944_(m_36316_()) >= level; }
    @Override public void m_5661_(Component message, boolean actionBar) { messages.add(new Message(message.getString(), actionBar)); }
    public void m_213846_(Component message) { m_5661_(message, false); }
    /** The stand-in plays no sound. */
    public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) {}
    public void m_9158_(ResourceKey<Level> dimension, BlockPos pos, float angle, boolean forced, boolean message) { respawnDimension = dimension; respawnPosition = pos; }
    /** Where the player comes back after dying: the position set with m_9158_, or none. */
    public BlockPos respawnPosition() { return respawnPosition; }
    public int nextContainerCounter() { return containerCounter = containerCounter % 100 + 1; }

    /** Closes the open menu: it hears it was removed, and the client's screen closes. */
    @Override public void m_6915_() {
        f_36096_.m_6877_(this);
        super.m_6915_();
        if (f_8906_ != null) f_8906_.closeScreen();
    }
    @Override public void m_8119_() {
        super.m_8119_();
        f_36096_.m_38946_();
        if (f_8906_ != null) f_8906_.syncMenu(f_36096_);
        if (!f_36096_.m_6875_(this)) m_6915_();
    }
}

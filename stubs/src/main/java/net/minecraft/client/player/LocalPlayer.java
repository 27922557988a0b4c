// Stand-in for Minecraft 1.20.1's net.minecraft.client.player.LocalPlayer: the client's own player, linked to its player on the integrated server.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.common.MinecraftForge;

public class LocalPlayer extends Player {
    public final ServerGamePacketListenerImpl connection;
    public final Input f_108618_ = new Input();

    /** Same id as its server player, as the game's entity sync gives it. */
    public LocalPlayer(ClientLevel level, ServerGamePacketListenerImpl connection) {
        super(level, connection.f_9743_.m_36316_());
        this.connection = connection;
        m_20234_(connection.f_9743_.m_19879_());
        mirror(connection.f_9743_);
    }

    /** What the server tells the client of its player: inventory, selected slot, position, look and sneaking. */
    public void mirror(ServerPlayer server) {
        Inventory mine = m_150109_(), theirs = server.m_150109_();
        for (int i = 0; i < theirs.m_6643_(); i++)
            if (!ItemStack.m_41728_(mine.m_8020_(i), theirs.m_8020_(i))) mine.m_6836_(i, theirs.m_8020_(i).m_41777_());
        mine.f_35977_ = theirs.f_35977_;
        m_146884_(server.m_20182_());
        m_146922_(server.m_146908_());
        m_146926_(server.m_146909_());
        setShiftKeyDown(server.m_6144_());
    }

    /** The movement keys of this tick, as mods may change them, go to the server. */
    @Override public void m_8119_() {
        var options = Minecraft.m_91087_().f_91066_;
        f_108618_.f_108568_ = options.f_92085_.m_90857_();
        f_108618_.f_108569_ = options.f_92087_.m_90857_();
        f_108618_.f_108570_ = options.f_92086_.m_90857_();
        f_108618_.f_108571_ = options.f_92088_.m_90857_();
        f_108618_.f_108567_ = (f_108618_.f_108568_ ? 1 : 0) - (f_108618_.f_108569_ ? 1 : 0);
        f_108618_.f_108566_ = (f_108618_.f_108570_ ? 1 : 0) - (f_108618_.f_108571_ ? 1 : 0);
        MinecraftForge.EVENT_BUS.post(new MovementInputUpdateEvent(f_108618_));
        f_20900_ = f_108618_.f_108566_;
        f_20902_ = f_108618_.f_108567_;
        connection.handlePlayerInput(f_20900_, f_20902_);
        super.m_8119_();
    }

    /** Closes the screen and menu here and the player's menu on the server. */
    @Override public void m_6915_() {
        super.m_6915_();
        Minecraft.m_91087_().m_91152_(null);
        ServerPlayer server = connection.f_9743_;
        if (server.f_36096_ != server.f_36095_) server.m_6915_();
    }
}

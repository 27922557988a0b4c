// Stand-in for Minecraft 1.20.1's net.minecraft.server.network.ServerGamePacketListenerImpl: the link between a server player and the stand-in's one local client.
package net.minecraft.server.network;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public class ServerGamePacketListenerImpl {
    private static ServerGamePacketListenerImpl local;
    public final ServerPlayer f_9743_;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        f_9743_ = player;
        player.f_8906_ = this;
        local = this;
    }

    /** The link of the client running in this process. */
    public static ServerGamePacketListenerImpl local() {
        if (local == null) throw new IllegalStateException("No client is connected");
        return local;
    }

    /** The client builds its own menu from the extra data and opens the screen registered for the menu type. */
    public <T extends AbstractContainerMenu> void openScreen(MenuType<T> type, int id, Component title, FriendlyByteBuf data) {
        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer player = minecraft.f_91074_;
        T menu = type.create(id, player.m_150109_(), data);
        MenuScreens.getScreenFactory(type).ifPresent(factory -> {
            player.f_36096_ = menu;
            minecraft.m_91152_(factory.m_96214_(menu, player.m_150109_(), title));
        });
    }
    public void closeScreen() {
        Minecraft minecraft = Minecraft.m_91087_();
        minecraft.f_91074_.f_36096_ = minecraft.f_91074_.f_36095_;
        minecraft.m_91152_(null);
    }
}

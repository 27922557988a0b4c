// Stand-in for Forge 47's net.minecraftforge.network.NetworkHooks: opening menus on both sides, and entity spawn data.
package net.minecraftforge.network;

import java.util.function.Consumer;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraftforge.entity.IEntityAdditionalSpawnData;

public final class NetworkHooks {
    /** A new spawned entity as a client would get it: its id and its extra spawn data. */
    public record SpawnEntity(int entityId, FriendlyByteBuf extra) implements Packet<ClientGamePacketListener> {}

    public static Packet<ClientGamePacketListener> getEntitySpawningPacket(Entity entity) {
        FriendlyByteBuf extra = new FriendlyByteBuf();
        if (entity instanceof IEntityAdditionalSpawnData data) data.writeSpawnData(extra);
        return new SpawnEntity(entity.m_19879_(), extra);
    }

    /** Opens the provider's menu for the player; a player with a client also gets the screen, built from the extra data. */
    public static void openScreen(ServerPlayer player, MenuProvider provider, Consumer<FriendlyByteBuf> extraData) {
        if (player.f_36096_ != player.f_36095_) player.m_6915_();
        int id = player.nextContainerCounter();
        AbstractContainerMenu menu = provider.m_7208_(id, player.m_150109_(), player);
        if (menu == null) return;
        player.f_36096_ = menu;
        if (player.f_8906_ == null) return;
        FriendlyByteBuf buffer = new FriendlyByteBuf();
        extraData.accept(buffer);
        player.f_8906_.openScreen(menu.m_6772_(), id, provider.m_5446_(), buffer);
    }
    private NetworkHooks() {}
}

/*
 * Makes an item whose use, on the server side, sends an OpenGuide message through Network.CHANNEL
 * to the using player's client alone; uses on the client and by fake players send nothing.
 */
package pl.talrilia.item;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.network.PacketDistributor;

import pl.talrilia.network.Network;

/** The angler's guide; using it opens the guide screen on the player's client. */
public final class GuideBookItem extends Item {
    public GuideBookItem() {
        super(new Item.Properties().m_41487_(1));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // On the client the player is never a ServerPlayer, so the message goes out once, from the
        // server; a FakePlayer stands for no connected client and is skipped.
        if (player instanceof ServerPlayer serverPlayer && !(player instanceof FakePlayer)) {
            Network.CHANNEL.send(PacketDistributor.PLAYER.with(() -> serverPlayer), new Network.OpenGuide());
        }
        return InteractionResultHolder.m_19092_(player.m_21120_(hand), level.f_46443_);
    }
}

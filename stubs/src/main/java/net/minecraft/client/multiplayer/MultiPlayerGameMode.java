// Stand-in for Minecraft 1.20.1's net.minecraft.client.multiplayer.MultiPlayerGameMode: the client's half of using items, blocks and entities, of breaking blocks and of clicking menu slots. Each runs on the client, then goes to the server as the game's packet does.
package net.minecraft.client.multiplayer;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

public class MultiPlayerGameMode {
    public InteractionResult useItem(LocalPlayer player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Unlike the game, no Forge RightClickItem event is posted here, and the stack that use
        // returns is not put back into the hand.
        InteractionResult result = stack.m_41619_() || player.m_36335_().m_41519_(stack.m_41720_()) ? InteractionResult.PASS
                : stack.m_41720_().m_7203_(player.m_9236_(), player, hand).result();
        player.connection.handleUseItem(hand);
        return result;
    }
    public void releaseUsingItem(LocalPlayer player) {
        player.connection.handleReleaseUseItem();
        player.releaseUsingItem();
    }
    public InteractionResult useItemOn(LocalPlayer player, InteractionHand hand, BlockHitResult hit) {
        InteractionResult result = InteractionResult.PASS;
        if (!MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, hand, hit.m_82425_(), hit.m_82434_()))) {
            if (!player.m_6144_() || player.m_21205_().m_41619_() && player.m_21206_().m_41619_())
                result = player.m_9236_().m_8055_(hit.m_82425_()).m_60664_(player.m_9236_(), player, hand, hit);
            ItemStack stack = player.m_21120_(hand);
            if (!result.consumesAction() && !stack.m_41619_() && !player.m_36335_().m_41519_(stack.m_41720_()))
                result = stack.m_41720_().m_6225_(new UseOnContext(player, hand, hit));
        }
        player.connection.handleUseItemOn(hand, hit);
        return result;
    }
    /**
     * This does the game's interactAt and interact in one call, without the Forge entity
     * interaction events they post.
     */
    public InteractionResult interact(LocalPlayer player, Entity entity, InteractionHand hand, Vec3 at) {
        InteractionResult result = entity.m_7111_(player, at, hand);
        if (!result.consumesAction()) result = entity.m_6096_(player, hand);
        Entity theirs = player.connection.f_9743_.m_284548_().m_6815_(entity.m_19879_());
        if (theirs != null) player.connection.handleInteract(theirs, hand, at);
        return result;
    }
    public boolean destroyBlock(LocalPlayer player, BlockPos pos) { return player.connection.handleDestroyBlock(pos); }
    public void handleInventoryMouseClick(LocalPlayer player, int containerId, int slot, int button, ClickType type) {
        player.connection.handleContainerClick(containerId, slot, button, type);
    }
}

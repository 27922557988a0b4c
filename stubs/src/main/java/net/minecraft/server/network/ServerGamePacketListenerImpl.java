// Stand-in for Minecraft 1.20.1's net.minecraft.server.network.ServerGamePacketListenerImpl: the link between a server player and the stand-in's one local client; the server's handling of the player's packets.
package net.minecraft.server.network;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;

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

    // To the client

    /** The client builds its own menu from the extra data and opens the screen registered for the menu type. */
    public <T extends AbstractContainerMenu> void openScreen(MenuType<T> type, int id, Component title, FriendlyByteBuf data) {
        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer player = minecraft.f_91074_;
        player.mirror(f_9743_);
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
    public void send(ClientboundBlockEntityDataPacket packet) { Minecraft.m_91087_().f_91073_.handleBlockEntityData(packet); }
    /** The slots and the carried stack of the open menu, as the client's copy of the menu hears them. */
    public void syncMenu(AbstractContainerMenu menu) {
        AbstractContainerMenu mine = Minecraft.m_91087_().f_91074_.f_36096_;
        if (mine.f_38840_ != menu.f_38840_ || mine.f_38839_.size() != menu.f_38839_.size()) return;
        for (int i = 0; i < menu.f_38839_.size(); i++) {
            ItemStack theirs = menu.f_38839_.get(i).m_7993_();
            if (!ItemStack.m_41728_(mine.f_38839_.get(i).m_7993_(), theirs)) mine.f_38839_.get(i).m_5852_(theirs.m_41777_());
        }
        mine.setCarried(menu.getCarried().m_41777_());
    }

    // From the client

    public void handleSetCarriedItem(int slot) { if (slot >= 0 && slot < 9) f_9743_.m_150109_().f_35977_ = slot; }
    /** The inventory screen's number keys: an inventory slot swaps with the selected hotbar slot. */
    public void handleSwapWithHotbar(int slot) {
        Inventory inventory = f_9743_.m_150109_();
        ItemStack held = inventory.m_8020_(inventory.f_35977_);
        inventory.m_6836_(inventory.f_35977_, inventory.m_8020_(slot));
        inventory.m_6836_(slot, held);
    }
    public void handleSwapHands() {
        ItemStack main = f_9743_.m_21205_();
        f_9743_.m_21008_(InteractionHand.MAIN_HAND, f_9743_.m_21206_());
        f_9743_.m_21008_(InteractionHand.OFF_HAND, main);
    }
    public void handleMovePlayer(Vec3 pos, float yaw, float pitch) { f_9743_.m_146884_(pos); f_9743_.m_146922_(yaw); f_9743_.m_146926_(pitch); }
    public void handlePlayerCommand(boolean sneaking) { f_9743_.setShiftKeyDown(sneaking); }
    /** The movement keys: a rider's steer its vehicle; on foot, the player walks. */
    public void handlePlayerInput(float sideways, float forward) {
        f_9743_.f_20900_ = sideways;
        f_9743_.f_20902_ = forward;
        if (f_9743_.getVehicle() != null || sideways == 0 && forward == 0) return;
        double yaw = Math.toRadians(f_9743_.m_146908_()), speed = .2;
        f_9743_.m_6478_(MoverType.SELF, new Vec3((sideways * Math.cos(yaw) - forward * Math.sin(yaw)) * speed, 0,
                (forward * Math.cos(yaw) + sideways * Math.sin(yaw)) * speed));
    }
    public void handleUseItem(InteractionHand hand) {
        ItemStack stack = f_9743_.m_21120_(hand);
        if (stack.m_41619_() || f_9743_.m_36335_().m_41519_(stack.m_41720_())) return;
        InteractionResultHolder<ItemStack> result = stack.m_41720_().m_7203_(f_9743_.m_9236_(), f_9743_, hand);
        if (result.object() != stack && !f_9743_.m_6117_()) f_9743_.m_21008_(hand, result.object().m_41619_() ? ItemStack.f_41583_ : result.object());
    }
    public void handleReleaseUseItem() { f_9743_.releaseUsingItem(); }
    /**
     * A right-click on a block: Forge's event first, then the block's own use (not when sneaking with something in
     * hand), then the held item's use on the block.
     */
    public void handleUseItemOn(InteractionHand hand, BlockHitResult hit) {
        ServerLevel level = f_9743_.m_284548_();
        if (MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(f_9743_, hand, hit.m_82425_(), hit.m_82434_()))) return;
        ItemStack stack = f_9743_.m_21120_(hand);
        boolean skipBlock = f_9743_.m_6144_() && !(f_9743_.m_21205_().m_41619_() && f_9743_.m_21206_().m_41619_());
        if (!skipBlock && level.m_8055_(hit.m_82425_()).m_60664_(level, f_9743_, hand, hit).consumesAction()) return;
        if (!stack.m_41619_() && !f_9743_.m_36335_().m_41519_(stack.m_41720_())) stack.m_41720_().m_6225_(new UseOnContext(f_9743_, hand, hit));
    }

    /** A right-click on an entity, at a point relative to it: the entity's interactAt, then its interact. */
    public void handleInteract(Entity entity, InteractionHand hand, Vec3 at) {
        if (!entity.m_7111_(f_9743_, at, hand).consumesAction()) entity.m_6096_(f_9743_, hand);
    }

    /** Breaking a block: Forge's event may refuse it; else it goes, and what its loot table gives is dropped at the player's feet. */
    public boolean handleDestroyBlock(BlockPos pos) {
        ServerLevel level = f_9743_.m_284548_();
        BlockState state = level.m_8055_(pos);
        if (state.m_60795_() || MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, f_9743_))) return false;
        BlockEntity entity = level.m_7702_(pos);
        var drops = Block.m_49869_(state, level, pos, entity);
        level.m_7471_(pos, false);
        for (ItemStack drop : drops) level.m_7967_(new ItemEntity(level, f_9743_.m_20185_(), f_9743_.m_20186_(), f_9743_.m_20189_(), drop));
        return true;
    }
    public void handleContainerClick(int containerId, int slot, int button, ClickType type) {
        AbstractContainerMenu menu = f_9743_.f_36096_;
        if (menu.f_38840_ != containerId || !menu.m_6875_(f_9743_)) return;
        menu.m_150399_(slot, button, type, f_9743_);
        menu.m_38946_();
        syncMenu(menu);
    }
}

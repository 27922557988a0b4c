/*
 * Turns a placeable block into an item that carries a Catalog.Product, and its behaviour depends
 * on the product's kind. A MAT device opens the fishing menu in MAT mode when used, with the
 * holding slot passed along. Every other kind returns m_19098_ and does nothing further. Drawing
 * goes through EquipmentRenderer, which EquipmentItem uses as well. The tooltip starts with a
 * usage hint for alarms, stands and mats, then shows condition, unlock level, each stat and mass.
 */
package pl.talrilia.item;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import pl.talrilia.client.EquipmentRenderer;
import pl.talrilia.core.Gear;
import pl.talrilia.data.Catalog;
import pl.talrilia.menu.FishingMenu;
import pl.talrilia.menu.UiMode;
import pl.talrilia.world.Angler;
import pl.talrilia.world.FishingWorldState;

public final class DeviceItem extends BlockItem {
    private final Catalog.Product product;

    public DeviceItem(Block block, Catalog.Product product) {
        // Every device builds its properties with m_41487_(1), whatever its product kind.
        super(block, new Item.Properties().m_41487_(1));
        this.product = product;
    }

    public Catalog.Product product() {
        return product;
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        // Rendering is handed to EquipmentRenderer.instance(), the same source EquipmentItem uses.
        consumer.accept(new IClientItemExtensions() {
            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                return EquipmentRenderer.instance();
            }
        });
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // Only MAT products react here; every other kind falls through to m_19098_ with the held
        // stack.
        if (product.kind() == Catalog.Kind.MAT) {
            // The menu opens only for a ServerPlayer; otherwise the method just builds its result.
            if (player instanceof ServerPlayer serverPlayer) {
                // Slot 40 is passed for the off hand and f_35977_ of the player's inventory for
                // the main hand, so the menu can find the mat stack; EquipmentItem uses the same
                // numbering.
                FishingMenu.open(serverPlayer, UiMode.MAT,
                        hand == InteractionHand.OFF_HAND ? 40 : serverPlayer.m_150109_().f_35977_,
                        null, null);
            }
            // The boolean passed to m_19092_ is level.f_46443_, so the result differs between the
            // two kinds of level for the same click.
            return InteractionResultHolder.m_19092_(player.m_21120_(hand), level.f_46443_);
        }
        return InteractionResultHolder.m_19098_(player.m_21120_(hand));
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip,
                        TooltipFlag flag) {
        if (product.kind() == Catalog.Kind.ALARM) {
            tooltip.add(Component.m_237113_(
                            "Right-click a rod-rest position: fit the alarm head")
                    .m_130940_(ChatFormatting.GREEN));
        }
        if (product.kind() == Catalog.Kind.STAND) {
            tooltip.add(Component.m_237113_(
                            "Right-click with an alarm, then a rod: use the same position")
                    .m_130940_(ChatFormatting.GREEN));
        }
        if (product.kind() == Catalog.Kind.MAT) {
            tooltip.add(Component.m_237113_(
                            "Right-click ground: place mat · Right-click: fish care")
                    .m_130940_(ChatFormatting.GREEN));
        }
        // Gear.condition is a fraction that is rounded to a whole percent here, so 0.876 shows as
        // 88%; EquipmentItem truncates the same value to 87%.
        tooltip.add(Component.m_237113_("Condition: "
                        + Math.round(Gear.condition(stack) * 100.0) + "%")
                .m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237113_("Required level: "
                        + FishingWorldState.unlockLevel(product))
                .m_130940_(ChatFormatting.GRAY));
        // Each stat becomes its own gray line in the map's iteration order, with the value
        // formatted by Angler.format.
        product.stats().forEach((key, value) -> tooltip.add(
                Component.m_237113_(key + ": "
                                + Angler.format(value))
                        .m_130940_(ChatFormatting.GRAY)));
        tooltip.add(Component.m_237113_("Weight: "
                        + Angler.format(product.mass()) + " kg")
                .m_130940_(ChatFormatting.GRAY));
    }
}

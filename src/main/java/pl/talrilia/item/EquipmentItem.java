/*
 * Defines a handheld fishing item whose stack size, durability bar, tooltip and click handling all
 * depend on its Catalog.Product kind. Rods charge while the click is held, and m_5551_ turns the
 * held ticks into a TackleEntity cast; later rod clicks strike, land or cancel that tackle. Nets
 * land, remotes toggle, boats spawn a FishingBoat on water, and bait or mix feed a water spot.
 * Other kinds may be consumed by EquipmentUse or open a FishingMenu mode. m_6225_ releases weighed
 * fish into water and marks buckets as filled.
 */
package pl.talrilia.item;

import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import pl.talrilia.TalriLia;
import pl.talrilia.client.EquipmentRenderer;
import pl.talrilia.core.BoatPhysics;
import pl.talrilia.core.CastPhysics;
import pl.talrilia.core.EquipmentUse;
import pl.talrilia.core.Gear;
import pl.talrilia.data.Catalog;
import pl.talrilia.entity.FishEntity;
import pl.talrilia.entity.FishingBoat;
import pl.talrilia.entity.TackleEntity;
import pl.talrilia.menu.FishingMenu;
import pl.talrilia.menu.UiMode;
import pl.talrilia.world.Angler;
import pl.talrilia.world.FishingEvents;
import pl.talrilia.world.RemoteControls;
import pl.talrilia.world.WaterData;

public final class EquipmentItem extends Item {
    private final Catalog.Product product;

    public EquipmentItem(Catalog.Product product) {
        // Bait, mix, additive and weight products pass 64 to m_41487_; every other kind, tackle
        // and fish included, passes 1.
        super(new Item.Properties().m_41487_(
                EnumSet.of(Catalog.Kind.BAIT, Catalog.Kind.MIX, Catalog.Kind.ADDITIVE,
                        Catalog.Kind.WEIGHT).contains(product.kind()) ? 64 : 1));
        this.product = product;
    }

    public Catalog.Product product() {
        return product;
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                return EquipmentRenderer.instance();
            }
        });
    }

    @Override
    public boolean m_142522_(ItemStack stack) {
        // Fish never show the bar; other kinds show it once condition falls below 0.999, so 1.0
        // hides it and 0.998 shows it.
        return product.kind() != Catalog.Kind.FISH && Gear.condition(stack) < 0.999;
    }

    @Override
    public int m_142158_(ItemStack stack) {
        // Condition is scaled by 13 and truncated, so 0.5 gives 6 and 1.0 gives 13.
        return (int) (Gear.condition(stack) * 13.0);
    }

    @Override
    public int m_142159_(ItemStack stack) {
        // The bar colour is the product's fixed color value and does not change with condition.
        return product.color();
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip,
                        TooltipFlag flag) {
        // Tiers 2 to 5 each get their own hint; any other tier, including 1, falls back to catch
        // history, in line with UiMode.journal(product.tier()) in m_7203_.
        if (product.kind() == Catalog.Kind.JOURNAL) {
            String action;
            switch (product.tier()) {
                case 2 -> action = "Right-click: fish atlas";
                case 3 -> action = "Right-click: groundbait recipes";
                case 4 -> action = "Right-click: shop, used market and fish index";
                case 5 -> action = "Right-click: bite frequency and world settings";
                default -> action = "Right-click: catch history";
            }
            tooltip.add(Component.m_237113_(action).m_130940_(ChatFormatting.GREEN));
        }
        if (product.kind() == Catalog.Kind.REMOTE) {
            tooltip.add(Component.m_237113_(
                            "Right-click: enable remote · WASD: steer · V: help")
                    .m_130940_(ChatFormatting.GREEN));
        }
        if (product.kind() == Catalog.Kind.NET) {
            tooltip.add(Component.m_237113_(
                            "Landing reach: 4.5 blocks · without a net: 2.5 blocks")
                    .m_130940_(ChatFormatting.GREEN));
        }
        // Fish show only their catch data and then return early, so the quality, stats, condition
        // and rod lines never appear for them. When the Weighed or Measured flag is not set, the
        // "not weighed" or "not measured" text is printed.
        if (product.kind() == Catalog.Kind.FISH) {
            CompoundTag catch_ = stack.m_41784_();
            tooltip.add(Component.m_237113_(catch_.m_128471_("Weighed")
                            ? "Weight: " + Angler.format(catch_.m_128459_("Weight")) + " kg"
                            : "Weight: not weighed")
                    .m_130940_(ChatFormatting.GOLD));
            tooltip.add(Component.m_237113_(catch_.m_128471_("Measured")
                            ? "Length: " + Angler.format(catch_.m_128459_("Length")) + " cm"
                            : "Length: not measured")
                    .m_130940_(ChatFormatting.AQUA));
            tooltip.add(Component.m_237113_("Right-click water: release / stock fish")
                    .m_130940_(ChatFormatting.DARK_GRAY));
            return;
        }
        tooltip.add(Component.m_237113_("Quality: "
                        + product.quality() + "/10 · " + product.qualityName())
                .m_130940_(ChatFormatting.GOLD));
        if (product.stats() != null) {
            // At most four stats are listed once Quality and Equipment class are skipped: shown is
            // tested before it is incremented, so entries seen at 0, 1, 2 and 3 are added and the
            // fifth eligible entry ends the loop.
            int shown = 0;
            for (Map.Entry<String, Double> entry : product.stats().entrySet()) {
                if (entry.getKey().equals("Quality")
                        || entry.getKey().equals("Equipment class")) {
                    continue;
                }
                if (shown++ >= 4) {
                    break;
                }
                tooltip.add(Component.m_237113_(entry.getKey() + ": "
                                + Angler.format(entry.getValue()))
                        .m_130940_(ChatFormatting.GRAY));
            }
        }
        if (product.traits() != null) {
            // Returning from the lambda skips only the Type or Catalog entry, not the rest of the
            // traits.
            product.traits().forEach((key, value) -> {
                if (key.equals("Type") || key.equals("Catalog")) {
                    return;
                }
                tooltip.add(Component.m_237113_(
                                key + ": " + value)
                        .m_130940_(ChatFormatting.DARK_GRAY));
            });
        }
        // An empty hint adds no line.
        String useHint = EquipmentUse.hint(stack);
        if (!useHint.isEmpty()) {
            tooltip.add(Component.m_237113_(useHint)
                    .m_130940_(ChatFormatting.GREEN));
        }
        // Unlike DeviceItem, this value is truncated rather than rounded, so 0.876 shows as 87%.
        tooltip.add(Component.m_237113_("Condition: "
                        + (int) (Gear.condition(stack) * 100.0) + "%")
                .m_130940_(ChatFormatting.GRAY));
        // Effective strength is catalog strength times condition times Gear.ceiling; for example
        // 10 kg at condition 0.8 with a ceiling of 1.0 shows 8 kg.
        if (product.strength() > 0) {
            tooltip.add(Component.m_237113_("Strength: "
                            + Angler.format(
                            product.strength() * Gear.condition(stack)
                                    * Gear.ceiling(stack)) + " kg")
                    .m_130940_(ChatFormatting.AQUA));
        }
        // Mass is in kilograms and printed as truncated grams, so 0.0125 becomes 12 g.
        tooltip.add(Component.m_237113_("Weight: "
                        + (int) (product.mass() * 1000) + " g · price: "
                        + product.price())
                .m_130940_(ChatFormatting.DARK_GRAY));
        if (product.kind() == Catalog.Kind.ROD) {
            tooltip.add(Component.m_237113_(
                            "Hold and release right-click: cast · full bar = long cast")
                    .m_130940_(ChatFormatting.GREEN));
            tooltip.add(Component.m_237113_("Method: " + product.method()
                            + " · Shift + right-click: assembly")
                    .m_130940_(ChatFormatting.GOLD));
            // Gear.validate gives an empty string for a rig that can cast; any other text
            // describes the problem and is shown in red.
            String error = Gear.validate(stack);
            tooltip.add(Component.m_237113_(error.isEmpty()
                            ? "Rig ready to cast" : error)
                    .m_130940_(error.isEmpty()
                            ? ChatFormatting.GREEN : ChatFormatting.RED));
        }
        // Only the Moisture key is checked; Binding is read next to it without its own check.
        if (stack.m_41782_() && stack.m_41783_().m_128441_("Moisture")) {
            tooltip.add(Component.m_237113_("Moisture "
                    + stack.m_41783_().m_128451_("Moisture")
                    + "% · binding "
                    + stack.m_41783_().m_128451_("Binding") + "%")
                    .m_130940_(ChatFormatting.GRAY));
        }
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player,
                                                      InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // When level.f_46443_ is set and the player is not sneaking, a rod click starts the hold
        // only if no tackle owned by this player and not on a stand lies within 160 blocks of the
        // player's box. Either way the result is m_19096_ and nothing below runs.
        if (level.f_46443_ && product.kind() == Catalog.Kind.ROD
                && !player.m_6144_()) {
            boolean active = !level.m_6443_(TackleEntity.class,
                    player.m_20191_().m_82400_(160),
                    entity -> !entity.onStand() && entity.m_20088_()
                            .m_135370_(TackleEntity.OWNER) == player.m_19879_()).isEmpty();
            if (!active) {
                player.m_6672_(hand);
            }
            return InteractionResultHolder.m_19096_(stack);
        }
        if (player instanceof ServerPlayer serverPlayer) {
            // Off-hand use maps to slot 40 and main-hand use to the selected inventory index; the
            // rod cast and every menu below receive this value.
            int heldSlot = hand == InteractionHand.MAIN_HAND
                    ? serverPlayer.m_150109_().f_35977_ : 40;
            // Kinds with their own branches below skip EquipmentUse; the rest, including NET, BAIT
            // and MIX, try EquipmentUse.use first, and a true result ends the click there.
            if (product.kind() != Catalog.Kind.ROD
                    && product.kind() != Catalog.Kind.FISH
                    && product.kind() != Catalog.Kind.BOAT
                    && product.kind() != Catalog.Kind.REMOTE
                    && product.kind() != Catalog.Kind.BAG
                    && product.kind() != Catalog.Kind.JOURNAL
                    && EquipmentUse.use(serverPlayer, hand, stack)) {
                return InteractionResultHolder.m_19090_(stack);
            }
            if (product.kind() == Catalog.Kind.ROD) {
                // Sneaking opens the assembly menu; otherwise the click either drives the active
                // tackle or starts a new charge.
                if (serverPlayer.m_6144_()) {
                    FishingMenu.open(serverPlayer, UiMode.ASSEMBLY, heldSlot, null, null);
                } else {
                    TackleEntity active = FishingEvents.active(serverPlayer);
                    if (active != null) {
                        // This is a reference comparison: the held stack must be the very rod
                        // object the tackle holds, not just an equal copy.
                        if (active.rod() != stack) {
                            Angler.message(serverPlayer,
                                    "Hold the rod belonging to the cast rig.");
                            return InteractionResultHolder.m_19090_(stack);
                        }
                        // Phase 2 strikes, phase 3 or above lands, and phases below 2 cancel the
                        // cast.
                        if (active.phase() == 2) {
                            active.strike();
                        } else if (active.phase() >= 3) {
                            active.land(serverPlayer);
                        } else {
                            active.cancel();
                        }
                    } else {
                        // With no active tackle, a valid rig starts the hold that m_5551_ later
                        // turns into a cast; an invalid rig sends the validation text instead.
                        String error = Gear.validate(stack);
                        if (error.isEmpty()) {
                            serverPlayer.m_6672_(hand);
                            return InteractionResultHolder.m_19096_(stack);
                        }
                        Angler.message(serverPlayer, error);
                    }
                }
                return InteractionResultHolder.m_19090_(stack);
            }
            if (product.kind() == Catalog.Kind.NET) {
                // A net only acts when a tackle is active; otherwise the player is told the reach
                // rules.
                TackleEntity active = FishingEvents.active(serverPlayer);
                if (active != null) {
                    active.land(serverPlayer);
                } else {
                    Angler.message(serverPlayer,
                            "Right-click during a fight to land a fish within 4.5 blocks. "
                                    + "Without a suitable net, use your rod within 2.5 blocks.");
                }
                return InteractionResultHolder.m_19090_(stack);
            }
            if (product.kind() == Catalog.Kind.REMOTE) {
                RemoteControls.toggle(serverPlayer, stack);
                return InteractionResultHolder.m_19090_(stack);
            }
            if (product.kind() == Catalog.Kind.BOAT) {
                // The ray stops at source fluid blocks, and the boat is placed only if the block
                // it hits holds water.
                BlockHitResult hit = m_41435_(level, serverPlayer,
                        ClipContext.Fluid.SOURCE_ONLY);
                if (hit.m_6662_() == HitResult.Type.BLOCK
                        && level.m_6425_(hit.m_82425_())
                        .m_205070_(FluidTags.f_13131_)) {
                    FishingBoat boat = new FishingBoat(TalriLia.BOAT.get(), level);
                    // The boat is lowered from the hit point by its draft. The catalog variant
                    // counts from 1, while BoatPhysics.draft and initialize count from 0, so
                    // variant 1 uses index 0.
                    boat.m_146884_(hit.m_82450_().m_82520_(
                            0, -BoatPhysics.draft(product.variant() - 1), 0));
                    boat.m_146922_(serverPlayer.m_146908_());
                    boat.initialize(serverPlayer, product.variant() - 1);
                    // A tag on the stack is handed to restorePacked, so data stored on the item is
                    // applied to the new boat.
                    if (stack.m_41782_()) {
                        boat.restorePacked(stack.m_41783_());
                    }
                    // If m_45786_ rejects the boat, nothing is spawned or consumed and m_19100_ is
                    // returned.
                    if (!level.m_45786_(boat)) {
                        Angler.message(serverPlayer,
                                "Not enough space. Launch the boat farther from the bank.");
                        return InteractionResultHolder.m_19100_(stack);
                    }
                    level.m_7967_(boat);
                    // When m_7500_ is true the player keeps the item.
                    if (!serverPlayer.m_7500_()) {
                        stack.m_41774_(1);
                    }
                    // Tiers 1 and 2 get the boarding hint; higher tiers get the remote hint.
                    Angler.message(serverPlayer, product.tier()
                            <= 2 ? "Right-click: board · WASD: move · Shift: dismount."
                            : "Click the boat with a remote. Right-click to control it with WASD.");
                } else {
                    Angler.message(serverPlayer, "Look at water and right-click to launch the boat.");
                }
                return InteractionResultHolder.m_19090_(stack);
            }
            if (product.kind() == Catalog.Kind.BAIT
                    || product.kind() == Catalog.Kind.MIX) {
                // Feed strength grows with tier: tier 1 gives 0.5 and tier 3 gives 0.7. If the ray
                // misses water, bait and mix fall through to the menu switch below.
                BlockHitResult hit = m_41435_(level, serverPlayer,
                        ClipContext.Fluid.SOURCE_ONLY);
                if (hit.m_6662_() == HitResult.Type.BLOCK && level.m_6425_(hit.m_82425_())
                        .m_205070_(FluidTags.f_13131_)) {
                    WaterData.get(serverPlayer.m_284548_()).feed(
                            serverPlayer.m_284548_(), hit.m_82425_(),
                            0.4 + product.tier() * 0.1);
                    if (!serverPlayer.m_7500_()) {
                        stack.m_41774_(1);
                    }
                    Angler.message(serverPlayer, "Fishing spot baited.");
                    return InteractionResultHolder.m_19090_(stack);
                }
            }
            // Every kind that reaches this point opens a menu, including bait or mix used away
            // from water; kinds not listed get the generic ITEM mode.
            UiMode mode = switch (product.kind()) {
                case JOURNAL -> UiMode.journal(product.tier());
                case SCALE -> UiMode.SCALE;
                case MEASURE -> UiMode.MEASURE;
                case RECEIVER -> UiMode.RECEIVER;
                case MAT -> UiMode.MAT;
                case BAG -> UiMode.BAG;
                case FISH -> UiMode.FISH;
                default -> UiMode.ITEM;
            };
            FishingMenu.open(serverPlayer, mode, heldSlot, null, null);
            return InteractionResultHolder.m_19090_(stack);
        }
        return InteractionResultHolder.m_19090_(stack);
    }

    @Override
    public int m_8105_(ItemStack stack) {
        // Rods report 72000 so a held click can run long enough to charge; m_5551_ subtracts the
        // remaining ticks from this same value.
        return product.kind() == Catalog.Kind.ROD ? 72000 : 0;
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.NONE;
    }

    @Override
    public void m_5551_(ItemStack stack, Level level, LivingEntity user, int ticks) {
        if (product.kind() != Catalog.Kind.ROD
                || !(user instanceof ServerPlayer serverPlayer)) {
            return;
        }
        // No cast happens while a tackle is already active or while f_36096_ and f_36095_ differ.
        if (FishingEvents.active(serverPlayer) != null
                || serverPlayer.f_36096_ != serverPlayer.f_36095_) {
            return;
        }
        // Charge is the number of ticks held; releasing with 71980 remaining gives 20.
        int charge = m_8105_(stack) - ticks;
        // Very short presses do not cast
        if (charge < 3) {
            return;
        }
        InteractionHand hand = serverPlayer.m_7655_();
        int slot = hand == InteractionHand.MAIN_HAND
                ? serverPlayer.m_150109_().f_35977_ : 40;
        // The cast starts at m_146892_ along m_20154_, and CastPhysics.power turns the held ticks
        // into cast power.
        TackleEntity tackle = TackleEntity.cast(serverPlayer, stack, slot, null, 0,
                serverPlayer.m_146892_(), serverPlayer.m_20154_(),
                CastPhysics.power(charge));
        // The 8-tick cooldown is set only when a tackle was actually created.
        if (tackle != null) {
            serverPlayer.m_36335_().m_41524_(this, 8);
        }
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        BlockPos pos = context.m_8083_();
        // If the clicked block is not water, the target moves one block out through the clicked
        // face, so clicking the block beside water still reaches the water.
        if (!context.m_43725_().m_6425_(pos).m_205070_(FluidTags.f_13131_)) {
            pos = pos.m_121945_(context.m_43719_());
        }
        if (!(context.m_43723_() instanceof ServerPlayer serverPlayer)) {
            // The client answers for the release and the filling below, so the click is not used again.
            return context.m_43725_().m_6425_(pos).m_205070_(FluidTags.f_13131_) && (product.kind() == Catalog.Kind.BUCKET
                    || product.kind() == Catalog.Kind.FISH && context.m_43722_().m_41782_() && context.m_43722_().m_41783_().m_128441_("Weight"))
                    ? InteractionResult.SUCCESS : InteractionResult.PASS;
        }
        // Only fish stacks with a Weight key are released. The target's salinity must lie within
        // the species range with both ends included: for a range of 0 to 5, 5 passes and 5.1
        // fails.
        if (product.kind() == Catalog.Kind.FISH
                && context.m_43725_().m_6425_(pos).m_205070_(FluidTags.f_13131_)
                && context.m_43722_().m_41782_()
                && context.m_43722_().m_41783_().m_128441_("Weight")) {
            ItemStack stack = context.m_43722_();
            WaterData water = WaterData.get(serverPlayer.m_284548_());
            WaterData.Profile profile = water.inspect(serverPlayer.m_284548_(), pos);
            Catalog.Species species = Catalog.species(stack.m_41783_().m_128461_("Species"));
            if (profile.salt() < species.saltMin() || profile.salt() > species.saltMax()) {
                Angler.message(serverPlayer,
                        "This species cannot survive at this salinity");
                return InteractionResult.FAIL;
            }
            // The water is stocked before the fish entity spawns, and the stack shrinks by one
            // with no m_7500_ check, unlike the boat and bait branches.
            water.stock(serverPlayer.m_284548_(), pos, species.id());
            FishEntity fish = new FishEntity(TalriLia.FISH.get(),
                    serverPlayer.m_9236_());
            fish.m_146884_(Vec3.m_82512_(pos));
            fish.initialize(stack.m_41783_());
            serverPlayer.m_284548_().m_7967_(fish);
            stack.m_41774_(1);
            // Adds one to the Released count kept in Angler.data for this player.
            Angler.data(serverPlayer).m_128405_("Released",
                    Angler.data(serverPlayer).m_128451_("Released") + 1);
            Angler.message(serverPlayer, "Fish added to this fishery's population");
            return InteractionResult.SUCCESS;
        }
        if (product.kind() == Catalog.Kind.BUCKET
                && context.m_43725_().m_6425_(pos).m_205070_(FluidTags.f_13131_)) {
            // Filling only sets the WaterFilled flag in the stack's tag; the item is neither
            // replaced nor consumed.
            context.m_43722_().m_41784_().m_128379_("WaterFilled", true);
            Angler.message(serverPlayer, "Container filled with water");
            return InteractionResult.SUCCESS;
        }
        // Any other target or kind falls back to the parent class's behaviour.
        return super.m_6225_(context);
    }
}

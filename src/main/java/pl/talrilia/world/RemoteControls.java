/*
 * Binds a remote item to one owned FishingBoat and turns client input into boat commands. The
 * remote's tag holds the boat's UUID, its dimension and a Controlling flag. boat() resolves that
 * link on every call and returns null when any condition fails, and the other methods depend on it
 * for validation. controllerSlot finds the hand holding a remote, toggle pairs a boat or flips
 * control, handle dispatches movement and numbered actions, and snapshot reports status for
 * display.
 */
package pl.talrilia.world;

import java.util.Comparator;
import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

import pl.talrilia.core.Gear;
import pl.talrilia.data.Catalog;
import pl.talrilia.entity.FishingBoat;
import pl.talrilia.entity.TackleEntity;
import pl.talrilia.menu.FishingMenu;
import pl.talrilia.menu.UiMode;

/** Authoritative remote-control sessions. */
public final class RemoteControls {
    /**
     * The main hand wins; it returns the inventory's f_35977_ index, 40 for the other hand, or -1
     * when neither hand holds a remote.
     */
    public static int controllerSlot(ServerPlayer p) {
        if (isRemote(p.m_21205_())) return p.m_150109_().f_35977_;
        return isRemote(p.m_21206_()) ? 40 : -1;
    }

    private static boolean isRemote(ItemStack stack) {
        return Gear.spec(stack) != null && Gear.spec(stack).kind() == Catalog.Kind.REMOTE;
    }

    /**
     * Returns null unless the tag names a boat in the player's current dimension that resolves to
     * a FishingBoat owned by the player with remote control enabled and within range.
     */
    public static FishingBoat boat(ServerPlayer p, ItemStack controller) {
        if (!isRemote(controller) || !controller.m_41782_()) return null;
        CompoundTag t = controller.m_41783_();
        if (!t.m_128403_("Boat") || !t.m_128461_("Dimension").equals(p.m_9236_().m_46472_().m_135782_().toString()))
            return null;
        if (!(p.m_284548_().m_8791_(t.m_128342_("Boat")) instanceof FishingBoat boat)
                || !boat.ownedBy(p) || !boat.remoteControlled()) return null;
        // Range is capped at 256 and compared squared; a boat with navigationRange 300 is limited
        // to 256 × 256 = 65536.
        double range = Math.min(256.0, boat.navigationRange());
        return p.m_20280_(boat) <= range * range ? boat : null;
    }

    /**
     * Requires a remote slot, the two player checks, the Controlling flag set and a resolvable
     * boat.
     */
    public static boolean active(ServerPlayer p) {
        int slot = controllerSlot(p);
        return slot >= 0 && p.m_6084_() && !p.m_5833_()
                && p.m_150109_().m_8020_(slot).m_41784_().m_128471_("Controlling")
                && boat(p, p.m_150109_().m_8020_(slot)) != null;
    }

    public static void link(ServerPlayer p, ItemStack controller, FishingBoat boat) {
        // Pairing requires the boat within 6 blocks (36 squared).
        if (!isRemote(controller) || !boat.ownedBy(p) || !boat.remoteControlled()
                || p.m_20280_(boat) > 36.0) return;
        CompoundTag t = controller.m_41784_();
        t.m_128362_("Boat", boat.m_20148_());
        t.m_128359_("Dimension", p.m_9236_().m_46472_().m_135782_().toString());
        // A fresh pairing always starts with control off.
        t.m_128379_("Controlling", false);
        Angler.message(p, "Remote paired. Right-click to control; V for help.");
    }

    public static void toggle(ServerPlayer p, ItemStack controller) {
        FishingBoat boat = boat(p, controller);
        if (boat == null) {
            // An existing but unresolvable link is not replaced automatically, so the player must
            // pair again explicitly.
            if (controller.m_41784_().m_128403_("Boat")) {
                Angler.message(p, "Boat out of range. Move closer or pair the remote again.");
                return;
            }
            // Searches a box inflated by 6 blocks, then keeps owned, remote-capable boats within
            // 36 squared and takes the closest.
            Optional<FishingBoat> nearest = p.m_9236_().m_6443_(FishingBoat.class,
                    p.m_20191_().m_82400_(6), b -> b.ownedBy(p) && b.remoteControlled() && p.m_20280_(b) <= 36.0).stream()
                    .min(Comparator.comparingDouble(p::m_20280_));
            if (nearest.isEmpty()) {
                Angler.message(p, "Click your boat with a remote to pair it.");
                return;
            }
            link(p, controller, nearest.get());
            boat = nearest.get();
        }
        boolean enabled = !controller.m_41784_().m_128471_("Controlling");
        controller.m_41784_().m_128379_("Controlling", enabled);
        // Called in both directions so no earlier manual input carries over.
        boat.stopManual();
        Angler.message(p, enabled ? "Remote enabled: WASD controls the boat. V: help." : "Boat control disabled.");
    }

    public static void handle(ServerPlayer p, float forward, float turn, int action) {
        if (!active(p)) return;
        ItemStack controller = p.m_150109_().m_8020_(controllerSlot(p));
        FishingBoat boat = boat(p, controller);
        if (boat == null) return;
        // Action 7 is handled before the menu check below, so control can be released even with
        // another menu open.
        if (action == 7) {
            controller.m_41784_().m_128379_("Controlling", false);
            boat.stopManual();
            return;
        }
        // Movement and other actions are ignored unless f_36096_ and f_36095_ refer to the same
        // menu.
        if (p.f_36096_ != p.f_36095_) return;
        if (action == 0) {
            // Non-finite axes are dropped; both axes at zero stop manual steering.
            if (Float.isFinite(forward) && Float.isFinite(turn))
                if (forward == 0.0f && turn == 0.0f) boat.stopManual();
                else boat.command(forward, turn);
            return;
        }
        if (action < 1 || action > 6) return;
        CompoundTag cooldowns = p.getPersistentData();
        long now = p.m_284548_().m_46467_();
        String key = "RemoteAction" + action;
        // Per-action cooldown of 10 m_46467_ units, kept in persistent data as "RemoteAction1" to
        // "RemoteAction6"; action 2 used at 100 is refused until 110.
        if (cooldowns.m_128441_(key) && now - cooldowns.m_128454_(key) < 10) return;
        cooldowns.m_128356_(key, now);
        switch (action) {
            case 1 -> {
                // Return needs GPS and a BATTERY value above zero.
                if (boat.hasGps() && boat.m_20088_().m_135370_(FishingBoat.BATTERY) > 0.0f) {
                    boat.returnHome();
                    Angler.message(p, "The boat is returning to the bank.");
                } else Angler.message(p, "Return requires GPS and a charged battery.");
            }
            case 2 ->
                    Angler.message(p, boat.dropPayload() ? "Dropped cargo from hopper " + (boat.selectedBay() + 1) + "."
                            : "The hopper is empty or the boat is out of water. Click it with bait or groundbait to load.");
            case 3 -> {
                boat.selectNextBay();
                ItemStack cargo = boat.payload(boat.selectedBay());
                Angler.message(p, "Hopper " + (boat.selectedBay() + 1) + "/" + boat.compartments() + ": "
                        + (cargo.m_41619_() ? "empty" : cargo.m_41786_().getString() + " ×" + cargo.m_41613_()));
            }
            case 4 -> {
                // A rod in the other hand (slot 40) is preferred; otherwise Angler.firstRod
                // supplies the slot, with a negative value meaning no rod.
                int slot = Gear.spec(p.m_21206_()) != null && Gear.spec(p.m_21206_()).kind() == Catalog.Kind.ROD
                        ? 40 : Angler.firstRod(p);
                if (slot < 0) { Angler.message(p, "You need an assembled rod, preferably in your other hand."); return; }
                if (FishingEvents.active(p) != null) { Angler.message(p, "Retrieve the cast rig first."); return; }
                // 10000 is 100 blocks squared.
                if (p.m_20280_(boat) > 10000.0) {
                    Angler.message(p, "The boat is too far away to deploy the rig."); return;
                }
                ItemStack rod = p.m_150109_().m_8020_(slot);
                if (Double.isNaN(boat.waterSurface())) { Angler.message(p, "Move the boat onto water."); return; }
                // The rod tag and the boat's packed data are captured before preparePayload so a
                // failed cast can restore both.
                ItemStack original = rod.m_41777_();
                CompoundTag previousCargo = boat.packedData();
                if (!boat.preparePayload(p, rod)) {
                    Angler.message(p, "The cargo does not fit this rod, or the position is occupied."); return;
                }
                if (TackleEntity.cast(p, rod, slot, null, 0,
                        boat.m_20182_(), new Vec3(.01, -.1, .01)) == null) {
                    rod.m_41751_(original.m_41783_()); boat.restorePacked(previousCargo);
                }
            }
            case 5 -> {
                if (boat.hasGps() || boat.hasSonar())
                    FishingMenu.open(p, UiMode.SONAR, controllerSlot(p), null, boat.m_20148_());
                else Angler.message(p, "This boat has no GPS or sonar. Steer manually with WASD.");
            }
            case 6 -> {
                // 25 is 5 blocks squared.
                if (p.m_20280_(boat) > 25.0) {
                    Angler.message(p, "The boat must be near the bank to charge."); return;
                }
                if (consumeRedstone(p)) { boat.recharge(); Angler.message(p, "Battery charged."); }
                else Angler.message(p, "You need redstone.");
            }
        }
    }

    private static boolean consumeRedstone(ServerPlayer p) {
        // Takes one item from the first stack in f_35974_ that matches.
        for (ItemStack stack : p.m_150109_().f_35974_) if (stack.m_150930_(Items.f_42451_)) { stack.m_41774_(1); return true; }
        return false;
    }

    public static CompoundTag snapshot(ServerPlayer p) {
        int slot = controllerSlot(p);
        // Without a remote, the result is an empty tag with no keys.
        if (slot < 0) return new CompoundTag();
        ItemStack controller = p.m_150109_().m_8020_(slot);
        FishingBoat boat = boat(p, controller);
        CompoundTag t = new CompoundTag();
        t.m_128379_("Linked", boat != null);
        t.m_128379_("Active", active(p));
        // An unlinked remote reports the 256 cap.
        t.m_128405_("Range", boat == null ? 256 : (int) Math.min(256, boat.navigationRange()));
        if (boat != null) {
            t.m_128350_("Battery", boat.m_20088_().m_135370_(FishingBoat.BATTERY));
            t.m_128405_("Cargo", boat.cargo);
            t.m_128347_("Distance", p.m_20270_(boat));
            t.m_128379_("Auto", boat.autopilot());
            t.m_128379_("GPS", boat.hasGps());
            t.m_128379_("Sonar", boat.hasSonar());
            t.m_128405_("SelectedBay", boat.selectedBay());
            t.m_128405_("Compartments", boat.compartments());
        }
        return t;
    }
}

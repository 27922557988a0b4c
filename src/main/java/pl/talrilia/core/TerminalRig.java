/*
 * Turns the parts fitted on a rod, read through Gear.parts at fixed slots (1 line, 2 leader, 3
 * hook, 4 shot capacity, 5 float, 6 feeder, 9 accessory or PVA), into physics inputs and rig
 * settings. Wear and groundbait loads are kept as tag data on those part stacks. Each method that
 * edits a part stack edits the list it fetched in the same call and writes the whole list back
 * with Gear.save. Groundbait moves in a cycle: fill loads a container from the player's inventory,
 * deploy strips the load into a payload for the cast, and returnFeed puts an unused load back.
 */
package pl.talrilia.core;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import pl.talrilia.data.Catalog;
import pl.talrilia.world.Angler;

public final class TerminalRig {
    /**
     * Gives fallback both when the stack has no catalog product and when the product lacks the
     * stat.
     */
    private static double stat(ItemStack stack, String key, double fallback) {
        Catalog.Product product = Gear.spec(stack);
        return product == null ? fallback : product.stats().getOrDefault(key, fallback);
    }

    public static TerminalPhysics.Hook hook(ItemStack stack) {
        CompoundTag data = stack.m_41784_();
        // Unset stats fall back to defaults such as a 5 mm gape and 0.6 mm wire. Sharpness is
        // scaled by 1 minus PointWear, so wear of 0.25 on a 0.8 hook gives 0.6. A Barb stat of 0
        // or below gives a barbless hook.
        return new TerminalPhysics.Hook(stat(stack, "Hook gape [mm]", 5), stat(stack, "Wire diameter [mm]", 0.6),
                stat(stack, "Sharpness", 0.8) * (1 - data.m_128459_("PointWear")),
                Gear.effectiveStrength(stack), stat(stack, "Barb", 1) > 0,
                stat(stack, "Bend resistance", 0.7), stat(stack, "Hook hold", 1));
    }

    public static TerminalPhysics.Float floating(ItemStack stack) {
        Catalog.Product product = Gear.spec(stack);
        // Float mass is the product mass times 1000, or 1 with no product. The float is sliding
        // only when its Mounting trait is exactly sliding, which lifts the rod-length cap in
        // depth.
        return new TerminalPhysics.Float(stat(stack, "Buoyancy [g]", 1), product == null ? 1 : product.mass() * 1000,
                stat(stack, "Stability", 1), stat(stack, "Sensitivity", 1),
                product != null && product.traits().getOrDefault("Mounting", "").equals("sliding"));
    }

    /** Shot load overrides the default setup only when it is saved on the rod. */
    public static double shotMass(ItemStack rod, List<ItemStack> parts) {
        // Shot capacity is the slot 4 mass times 1000 and hook weight is the slot 3 mass times
        // 1000, each 0 when the slot is empty. With no saved load, buoyancy 2, hook 0.1 and
        // capacity 3 give min(3, 2·0.85 − 0.1) = 1.6. A saved ShotLoad is a fraction of capacity,
        // so 0.5 with capacity 3 gives 1.5.
        double capacity = Gear.spec(parts.get(4)) == null ? 0 :
                Gear.spec(parts.get(4)).mass() * 1000;
        double hookWeight = Gear.spec(parts.get(3)) == null ? 0 :
                Gear.spec(parts.get(3)).mass() * 1000;
        return rod.m_41784_().m_128441_("ShotLoad")
                ? capacity * rod.m_41783_().m_128459_("ShotLoad")
                : Math.min(capacity, Math.max(0, floating(parts.get(5)).buoyancy() * .85 - hookWeight));
    }

    public static double ballast(ItemStack rod, List<ItemStack> parts) {
        // Total ballast is shot plus hook, in the same scaled units as shotMass.
        Catalog.Product hook = Gear.spec(parts.get(3));
        return shotMass(rod, parts) + (hook == null ? 0 : hook.mass() * 1000);
    }

    public static double depth(ItemStack rod, double waterDepth) {
        NonNullList<ItemStack> parts = Gear.parts(rod);
        TerminalPhysics.Float floating = floating(parts.get(5));
        // With no saved RigDepth the default 1.5 is used, the same default that snapshot reports.
        double requested = rod.m_41784_().m_128441_("RigDepth")
                ? rod.m_41783_().m_128459_("RigDepth") : 1.5;
        // The request is capped by rod length (64 for a sliding float), then by water depth, then
        // floored at 0.2, so the floor wins even in water shallower than 0.2. For example, a
        // request of 1.5 with a rod of 4 in water 1 deep gives 1.0.
        return Math.max(0.2, Math.min(waterDepth, Math.min(requested, floating.sliding()
                ? 64 : RigSystems.rod(rod).length())));
    }

    public static boolean pva(ItemStack stack) {
        Catalog.Product product = Gear.spec(stack);
        // Only a TOOL product whose equipment type is pva_bag or pva_mesh counts. fill and deploy
        // use this check for slot 9.
        return product != null && product.kind() == Catalog.Kind.TOOL &&
                (EquipmentUse.type(stack).equals("pva_bag") || EquipmentUse.type(stack).equals("pva_mesh"));
    }

    public static double loadedMass(List<ItemStack> parts) {
        // Sums the stored FillMass of slots 6 and 9, whether or not slot 9 holds PVA.
        return parts.get(6).m_41784_().m_128459_("FillMass") +
                parts.get(9).m_41784_().m_128459_("FillMass");
    }

    /** Fills either the feeder or matching PVA container with groundbait recipe data. */
    public static String fill(ServerPlayer player, ItemStack rod, boolean pvaTarget) {
        NonNullList<ItemStack> parts = Gear.parts(rod);
        int slot = pvaTarget ? 9 : 6;
        ItemStack target = parts.get(slot); Catalog.Product spec = Gear.spec(target);
        // The slot must hold the right kind: a PVA product for the accessory target, or a FEEDER
        // for the feeder target.
        if (spec == null || pvaTarget && !pva(target) || !pvaTarget && spec.kind() != Catalog.Kind.FEEDER)
            return pvaTarget ? "Fit PVA in the accessory slot." : "Fit a feeder.";
        CompoundTag data = target.m_41784_();
        // PVA capacity is 60 for advanced packs and 30 otherwise, while a feeder uses its Capacity
        // [g] stat with 30 as the default. The .001 margin treats a nearly full container as full.
        double capacity = pvaTarget ? (spec.advanced() ? 60 : 30) : stat(target, "Capacity [g]", 30);
        if (data.m_128459_("FillMass") >= capacity - .001) return "The container is full.";
        // This message survives only if no MIX stack is found; a mix that differs from the current
        // load replaces it. Stacks are tried in order, and the first acceptable one loads and
        // returns.
        String result = "You need groundbait in your inventory.";
        for (ItemStack mix : player.m_150109_().f_35974_) {
            Catalog.Product m = Gear.spec(mix);
            if (m == null || m.kind() != Catalog.Kind.MIX) continue;
            if (data.m_128459_("FillMass") > 0 && !data.m_128461_("FillType").equals(m.id())) {
                result = "Empty the previous mix first."; continue;
            }
            // Starting an empty PVA load uses one sheet, and the count is written back before
            // loading. An unstarted pack holds 20 sheets when advanced and 10 otherwise.
            if (pvaTarget && data.m_128459_("FillMass") <= 0) {
                int sheets = data.m_128441_("PvaSheets") ? data.m_128451_("PvaSheets") : (spec.advanced() ? 20 : 10);
                if (sheets <= 0) return "The PVA pack is empty. You need a new pack."; data.m_128405_("PvaSheets", sheets - 1);
            }
            // A method feeder combined with a mould on the player raises the per-fill limit from
            // 20 to 40 and forces Binding to at least 60.
            boolean gravityMould = !pvaTarget && EquipmentUse.type(target).equals("method") && EquipmentUse.has(player, "mould");
            // The limit is capped by the room left and by 20 per unit of m_41613_ on the mix. For
            // example, capacity 30 holding 25 loads 5.
            double limit = gravityMould ? 40 : 20, amount = Math.min(limit, capacity - data.m_128459_("FillMass"));
            amount = Math.min(amount, mix.m_41613_() * 20); data.m_128347_("FillMass", data.m_128459_("FillMass") + amount);
            data.m_128359_("FillType", m.id()); data.m_128405_("FeedQuality", m.quality());
            // The recipe copies the mix stack's tag when it has one. Binding and Moisture missing
            // from it come from the mix stats, defaulting to 50 and 55.
            data.m_128365_("FeedRecipe", mix.m_41782_() ? mix.m_41783_().m_6426_() : new CompoundTag());
            if (!data.m_128469_("FeedRecipe").m_128441_("Binding")) data.m_128469_("FeedRecipe").m_128405_("Binding", m.stats().getOrDefault("Binding", 50.0).intValue());
            if (!data.m_128469_("FeedRecipe").m_128441_("Moisture")) data.m_128469_("FeedRecipe").m_128405_("Moisture", m.stats().getOrDefault("Moisture", 55.0).intValue());
            if (gravityMould) data.m_128469_("FeedRecipe").m_128405_("Binding", Math.max(60, data.m_128469_("FeedRecipe").m_128451_("Binding")));
            // Mix use is rounded up in 20 g units, so loading 5 passes 1 and loading 25 passes 2.
            mix.m_41774_((int) Math.ceil(amount / 20));
            if (gravityMould) EquipmentUse.wearFirst(player, "mould", .003);
            // Returning here means that at most one mix stack loads per call.
            Gear.save(rod, parts); return "Loaded " + Angler.format(amount) + " g of groundbait.";
        }
        return result;
    }

    public static double strike(ItemStack rod, Catalog.Species fish, double mass) {
        NonNullList<ItemStack> parts = Gear.parts(rod);
        ItemStack hookStack = parts.get(3); TerminalPhysics.Hook hook = hook(hookStack);
        // Mouth size grows with the cube root of mass, floored at 0.03. A mass of 1 gives 2 + 8 =
        // 10, and a predator's mouth is 1.7 times that, 17.
        double mouth = (2 + 8 * Math.cbrt(Math.max(.03, mass))) * (fish.food().equals("predator") ? 1.7 : 1);
        double value = hook.strike(mouth, RigSystems.line(parts.get(1)).stretch(), Gear.condition(hookStack));
        // Each strike adds 0.001 PointWear, capped at 1, which lowers sharpness in hook on later
        // calls.
        hookStack.m_41784_().m_128347_("PointWear", Math.min(1, hookStack.m_41784_().m_128459_("PointWear") + .001));
        Gear.save(rod, parts);
        // Prepared bait adds 4% and a stopper in slot 9 adds 3%, with the product capped at 0.99.
        return Math.min(.99, value * (rod.m_41784_().m_128471_("PreparedBait") ? 1.04 : 1) *
                (EquipmentUse.type(parts.get(9)).equals("stopper") ? 1.03 : 1));
    }

    public static double fightWear(ItemStack rod, Catalog.Species fish, double tension, double seconds) {
        NonNullList<ItemStack> parts = Gear.parts(rod);
        ItemStack hookStack = parts.get(3); TerminalPhysics.Hook hook = hook(hookStack);
        // The hook's opening over this interval accumulates in HookBend, capped at 1.
        double opening = hook.opening(tension, seconds);
        hookStack.m_41784_().m_128347_("HookBend", Math.min(1, hookStack.m_41784_().m_128459_("HookBend") + opening));
        ItemStack leaderStack = parts.get(2);
        // Species not listed here cut at 0.03.
        double teeth = switch (fish.id()) { case "pike" -> 1; case "catfish" -> .4; case "zander" -> .6; default -> .03; };
        // The cut grows with seconds and with tension relative to leader strength, both floored at
        // 0.1. For example, a pike on a leader with 0.5 teeth resistance for 10 s at tension equal
        // to strength adds 1·0.5·10·0.003·1 = 0.015 TeethDamage.
        double cutting = teeth * (1 - RigSystems.line(leaderStack).teethResistance()) * seconds * .003 *
                Math.max(.1, tension / Math.max(.1, Gear.effectiveStrength(leaderStack)));
        leaderStack.m_41784_().m_128347_("TeethDamage", Math.min(1, leaderStack.m_41784_().m_128459_("TeethDamage") + cutting));
        // The result is 1 for a barbed hook and 0.7 for a barbless one.
        Gear.save(rod, parts); return hook.barbed() ? 1 : .7;
    }

    public static CompoundTag deploy(ItemStack rod) {
        NonNullList<ItemStack> parts = Gear.parts(rod); CompoundTag payload = new CompoundTag();
        // Slot 6 is taken whatever it holds, but slot 9 only when it is PVA. Empty loads are
        // skipped.
        for (int slot : new int[]{6, 9}) {
            ItemStack stack = parts.get(slot); if (slot == 9 && !pva(stack)) continue;
            CompoundTag data = stack.m_41784_(); if (data.m_128459_("FillMass") <= 0) continue;
            CompoundTag copy = data.m_6426_(); Catalog.Product spec = Gear.spec(stack);
            // The copy carries the container id, which returnFeed matches against, and the Mesh
            // size [mm] stat as Holes, defaulting to 4.
            copy.m_128359_("Container", spec.id()); copy.m_128347_("Holes", stat(stack, "Mesh size [mm]", 4));
            payload.m_128365_(slot == 6 ? "Feeder" : "Pva", copy);
            // Only the load keys are cleared, so FeedQuality and PvaSheets stay on the stack.
            data.m_128473_("FillMass"); data.m_128473_("FillType"); data.m_128473_("FeedRecipe");
        }
        Gear.save(rod, parts); return payload;
    }

    public static void returnFeed(ItemStack rod, CompoundTag payload) {
        NonNullList<ItemStack> parts = Gear.parts(rod);
        for (int slot : new int[]{6, 9}) {
            CompoundTag copy = payload.m_128469_(slot == 6 ? "Feeder" : "Pva");
            ItemStack stack = parts.get(slot); Catalog.Product spec = Gear.spec(stack);
            // A load goes back only into a container with the same product id whose FillMass is
            // exactly 0, and only if the stored load is positive, so a newer fill is never
            // overwritten.
            if (spec == null || !spec.id().equals(copy.m_128461_("Container")) || copy.m_128459_("FillMass") <= 0 ||
                    stack.m_41784_().m_128459_("FillMass") != 0) continue;
            stack.m_41784_().m_128391_(copy.m_6426_());
        }
        // Clearing both keys after the loop keeps the same payload from being returned twice.
        Gear.save(rod, parts); payload.m_128473_("Feeder"); payload.m_128473_("Pva");
    }

    /** Copy of the rod's current rig settings and derived values. */
    public static CompoundTag snapshot(ItemStack rod) {
        NonNullList<ItemStack> parts = Gear.parts(rod); CompoundTag out = new CompoundTag();
        CompoundTag settings = rod.m_41784_();
        // An unsaved ShotLoad is reported as -1, so callers can tell it from a saved 0.
        out.m_128347_("Depth", settings.m_128441_("RigDepth") ? settings.m_128459_("RigDepth") : 1.5);
        out.m_128347_("ShotLoad", settings.m_128441_("ShotLoad") ? settings.m_128459_("ShotLoad") : -1);
        out.m_128347_("ShotSpread", settings.m_128459_("ShotSpread")); out.m_128347_("Ballast", ballast(rod, parts));
        out.m_128347_("Buoyancy", floating(parts.get(5)).buoyancy());
        out.m_128347_("FeederMass", parts.get(6).m_41784_().m_128459_("FillMass"));
        out.m_128347_("PvaMass", parts.get(9).m_41784_().m_128459_("FillMass"));
        // Sharpness already includes PointWear. Method is empty when the rod has no product.
        out.m_128347_("Sharpness", hook(parts.get(3)).sharpness());
        out.m_128359_("Method", Gear.spec(rod) == null ? "" : Gear.spec(rod).method());
        return out;
    }
}

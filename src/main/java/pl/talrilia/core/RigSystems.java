/*
 * Turns catalog item data into the physics models for reel, line and rod, and keeps the rig state
 * that lives in item tags. Parts come as an indexed list: slot 0 is the reel, slot 1 the line,
 * slot 2 another part that wears with the line, slots 3 to 8 add payload, and slot 9 is checked
 * for a swivel. Spooled meters, the spooled line id, heat and wear are stored on the reel's tag,
 * and line supply and abrasion on the line's tag. Each method that changes parts calls Gear.save
 * on the same list it edited.
 */
package pl.talrilia.core;

import java.util.List;
import java.util.Locale;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

import pl.talrilia.data.Catalog;
import pl.talrilia.world.Angler;

/** Bridge from item data to the rig physics models. */
public final class RigSystems {
    /**
     * Reads a named catalog stat, or returns the fallback when the item has no catalog product or
     * the stat is missing.
     */
    private static double stat(ItemStack item, String name, double fallback) {
        Catalog.Product product = Gear.spec(item);
        return product == null ? fallback : product.stats().getOrDefault(name, fallback);
    }

    public static RigPhysics.Reel reel(ItemStack item) {
        Catalog.Product product = Gear.spec(item);
        // Catalog tiers 1 to 5 map to indices 0 to 4, and higher tiers wrap, so tier 3 picks spool
        // 65 mm and reference 0.35 mm, while tier 6 reuses index 0.
        int tier = product == null ? 0 : (product.tier() - 1) % 5;
        double[] spools = {42, 50, 65, 47, 75};
        double[] references = {0.18, 0.25, 0.35, 0.18, 0.30};
        return new RigPhysics.Reel(stat(item, "Gear ratio", 5.0), stat(item, "Spool diameter [mm]", spools[tier]),
                stat(item, "Capacity [m]", 150), stat(item, "Reference diameter [mm]", references[tier]),
                stat(item, "Drag [kg]", 4), stat(item, "Drag smoothness", 0.65),
                stat(item, "Spool inertia", 0.35), stat(item, "Bearings", 3), product == null ? 0.25 : Math.max(0.08, product.mass()),
                product != null && product.method().equals("casting"));
    }

    public static RigPhysics.Line line(ItemStack item) {
        Catalog.Product product = Gear.spec(item);
        // A line counts as braid if its name contains "braid" or its method is "braid", and braid
        // gets lower stretch, abrasion resistance and memory defaults but higher visibility.
        boolean braid = product != null && (product.name().toLowerCase(Locale.ROOT).contains("braid") || product.method().equals("braid"));
        // Stretch is stored as a percent and turned into a fraction here, so the mono default 18
        // becomes 0.18.
        return new RigPhysics.Line(stat(item, "Diameter [mm]", 0.25), stat(item, "Stretch [%]", braid ? 3 : 18) / 100,
                stat(item, "Abrasion resistance", braid ? 0.45 : 0.7), stat(item, "Visibility", braid ? 0.8 : 0.35),
                stat(item, "Line memory", braid ? 0.04 : 0.5), stat(item, "Bite resistance", 0.10));
    }

    public static RigPhysics.Rod rod(ItemStack item) {
        Catalog.Product product = Gear.spec(item);
        String action = product == null ? "" : product.traits().getOrDefault("Action", "");
        // The rod's Action trait sets the bend curve: 0.90 for tip action or fast, 0.50 for
        // progressive, 0.20 for parabolic, and 0.65 for anything else, including no product.
        double curve = switch (action) { case "progressive" -> 0.50; case "tip action", "fast" -> 0.90; case "parabolic" -> 0.20; default -> 0.65; };
        return new RigPhysics.Rod(stat(item, "Length [m]", 3.0), stat(item, "Minimum casting weight [g]", 1.0),
                stat(item, "Maximum casting weight [g]", 50), product == null ? 1.0 : product.strength(),
                stat(item, "Stiffness", 1.0), curve, stat(item, "Damping", 0.7), product == null ? 0.2 : product.mass());
    }

    /** Upgrades a rod to the current rig format once, spooling the fitted line onto the reel. */
    public static void migrate(ItemStack rodStack, List<ItemStack> parts) {
        Catalog.Product rod = Gear.spec(rodStack);
        // The version check makes the upgrade run once per rod; the flag is written before the
        // parts check, so a rod without a reel or line is also marked and is not upgraded later.
        if (rod == null || rod.kind() != Catalog.Kind.ROD || rodStack.m_41784_().m_128451_("RigPhysicsVersion") >= 1) return;
        rodStack.m_41784_().m_128405_("RigPhysicsVersion", 1);
        if (parts.get(0).m_41619_() || parts.get(1).m_41619_()) return;
        wind(parts, false);
        Gear.save(rodStack, parts);
    }

    /**
     * Moves line between the line's supply and the reel spool, returning a player message; remove
     * sends the whole spool back to the supply.
     */
    public static String wind(List<ItemStack> parts, boolean remove) {
        ItemStack reelStack = parts.get(0), lineStack = parts.get(1);
        if (reelStack.m_41619_() || lineStack.m_41619_()) return "Fit a reel and a line spool.";
        CompoundTag reelTag = reelStack.m_41784_(), lineTag = lineStack.m_41784_();
        String id = Gear.spec(lineStack).id();
        double spool = reelTag.m_128459_("SpoolMeters");
        // A reel holding line from a different product must be emptied first, so one spool never
        // mixes two line ids.
        if (spool > 0 && !reelTag.m_128461_("SpoolLine").equals(id)) return "Fit the previous line and empty the spool first.";
        // A line never wound before has no SupplyMeters yet, so its catalog length, or 150 m,
        // stands in as the full supply.
        double supply = lineTag.m_128441_("SupplyMeters") ? lineTag.m_128459_("SupplyMeters") : stat(lineStack, "Length [m]", 150);
        if (remove) {
            lineTag.m_128347_("SupplyMeters", supply + spool);
            reelTag.m_128347_("SpoolMeters", 0);
            reelTag.m_128473_("SpoolLine");
            return "Unspooled " + Angler.format(spool) + " m of line.";
        }
        double capacity = reel(reelStack).capacityFor(line(lineStack).diameter());
        // Fills up to the reel's capacity for this line diameter: with supply 150, capacity 120
        // and 30 m spooled, add is 90, leaving supply 60 and spool 120; an overfilled spool gives
        // a negative room, which is floored to 0.
        double add = Math.max(0, Math.min(supply, capacity - spool));
        lineTag.m_128347_("SupplyMeters", supply - add);
        reelTag.m_128347_("SpoolMeters", spool + add);
        reelTag.m_128359_("SpoolLine", id);
        return "Spooled " + Angler.format(add) + " m of line.";
    }

    public static RigPhysics.Setup setup(ItemStack rodStack, List<ItemStack> parts) {
        ItemStack reelStack = parts.get(0);
        CompoundTag tag = reelStack.m_41784_();
        return new RigPhysics.Setup(reel(reelStack), line(parts.get(1)), rod(rodStack),
                tag.m_128459_("SpoolMeters"), Math.max(0.05, Gear.condition(reelStack)),
                tag.m_128459_("BearingWear"), tag.m_128459_("BrakeWear"), tag.m_128441_("Heat") ? tag.m_128459_("Heat") : 15);
    }

    public static RigPhysics.Setup setup(ItemStack rodStack) { return setup(rodStack, Gear.parts(rodStack)); }

    public static double payload(List<ItemStack> parts) {
        double grams = 0;
        // Only slots 3 to 8 add weight; baits are weighed from their diameter and other parts from
        // their mass in kilograms converted to grams.
        for (int i : new int[] {3, 4, 5, 6, 7, 8}) {
            Catalog.Product product = Gear.spec(parts.get(i));
            // Bait mass grows with the cube of diameter: 3 mm gives 0.0162 g, raised to the 0.05 g
            // floor, while 10 mm gives 0.6 g.
            if (product != null) grams += product.kind() == Catalog.Kind.BAIT
                    ? Math.max(0.05, 0.0006 * Math.pow(product.stats().getOrDefault("Diameter [mm]", 3.0), 3))
                    : product.mass() * 1000.0;
        }
        // The loaded terminal mass is added and the total is floored at 0.5 g.
        return Math.max(0.5, grams + TerminalRig.loadedMass(parts));
    }

    public static void castWear(ItemStack rodStack, double quality) {
        List<ItemStack> parts = Gear.parts(rodStack);
        double overload = rod(rodStack).overload(payload(parts), quality);
        // Rod wear grows with the square of overload, so overload 1 costs 0.0351 per cast against
        // a base of 0.0001.
        Gear.wear(rodStack, 0.0001 + overload * overload * 0.035);
        ItemStack tip = ItemStack.m_41712_(rodStack.m_41784_().m_128469_("Tip"));
        if (!tip.m_41619_()) {
            Gear.wear(tip, 0.0003 + overload * 0.002);
            // The tip is kept as a saved item inside the rod's Tip tag, so after wear it has to be
            // written back there.
            rodStack.m_41784_().m_128365_("Tip", tip.m_41739_(new CompoundTag()));
        }
        rodStack.m_41784_().m_128347_("GuideWear", Math.min(1, rodStack.m_41784_().m_128459_("GuideWear") + overload * 0.002));
        ItemStack reelStack = parts.get(0);
        // A casting reel in poor condition (below 0.6) spills line on very good casts: quality 0.9
        // takes 1.8 m off the spool and wears the line.
        if (reel(reelStack).casting() && quality > 0.85 && Gear.condition(reelStack) < 0.6) {
            reelStack.m_41784_().m_128347_("SpoolMeters", Math.max(0, reelStack.m_41784_().m_128459_("SpoolMeters") - quality * 2));
            Gear.wear(parts.get(1), 0.002);
        }
        Gear.save(rodStack, parts);
    }

    public static void tick(ItemStack rodStack, double before, double after, double tension, double seconds,
                            double airHeat, boolean snag, boolean rocks) {
        List<ItemStack> parts = Gear.parts(rodStack);
        ItemStack reelStack = parts.get(0);
        CompoundTag tag = reelStack.m_41784_();
        RigPhysics.Reel reel = reel(reelStack);
        // Speed is meters gained per second; a negative change counts as zero, and seconds is
        // floored at 0.001 so a zero step does not divide by zero.
        double speed = Math.max(0, after - before) / Math.max(0.001, seconds);
        double oldHeat = tag.m_128441_("Heat") ? tag.m_128459_("Heat") : airHeat;
        tag.m_128347_("Heat", RigPhysics.temperature(oldHeat, airHeat, tension, speed, reel.bearings(), seconds));
        // A lubricated reel wears its bearings at 35% of the normal rate.
        double lubrication = tag.m_128451_("Lubricated") > 0 ? 0.35 : 1.0;
        tag.m_128347_("BearingWear", Math.min(1, tag.m_128459_("BearingWear") + seconds * 0.000002 * tension * lubrication));
        tag.m_128347_("BrakeWear", Math.min(1, tag.m_128459_("BrakeWear") + seconds * speed * tension * 0.000003));
        tag.m_128347_("MechanismWear", Math.min(1, tag.m_128459_("MechanismWear") + seconds * tension * 0.000002));
        double contact = snag ? 0.0006 : rocks ? 0.00004 : 0;
        double abrasion = contact * seconds / Math.max(0.15, line(parts.get(1)).abrasion());
        // A swivel in slot 9 cuts abrasion by 15%, and the part in slot 2 then takes 1.3 times the
        // line's share.
        if (EquipmentUse.type(parts.get(9)).equals("swivel")) abrasion *= 0.85;
        if (abrasion > 0) {
            Gear.wear(parts.get(1), abrasion);
            Gear.wear(parts.get(2), abrasion * 1.3);
            parts.get(1).m_41784_().m_128347_("Abrasion", Math.min(1, parts.get(1).m_41784_().m_128459_("Abrasion") + abrasion));
        }
        Gear.save(rodStack, parts);
    }

    public static void loseLine(ItemStack rodStack, double meters) {
        List<ItemStack> parts = Gear.parts(rodStack);
        CompoundTag tag = parts.get(0).m_41784_();
        // Negative meters are ignored, and the spool never goes below zero.
        tag.m_128347_("SpoolMeters", Math.max(0, tag.m_128459_("SpoolMeters") - Math.max(0, meters)));
        Gear.save(rodStack, parts);
    }

    /**
     * Builds a read-only summary tag of the current rig; nothing is saved back to the rod.
     */
    public static CompoundTag snapshot(ItemStack rodStack, double hookDistance) {
        List<ItemStack> parts = Gear.parts(rodStack);
        RigPhysics.Setup setup = setup(rodStack, parts);
        CompoundTag tag = new CompoundTag();
        tag.m_128347_("SpoolMeters", setup.meters());
        // Line left on the reel is spool length minus the hook's distance, floored at zero when
        // the hook is farther out than the line.
        tag.m_128347_("LineRemaining", Math.max(0, setup.meters() - hookDistance));
        tag.m_128347_("Capacity", setup.reel().capacityFor(setup.line().diameter()));
        tag.m_128347_("SupplyMeters", parts.get(1).m_41784_().m_128441_("SupplyMeters")
                ? parts.get(1).m_41783_().m_128459_("SupplyMeters") : stat(parts.get(1), "Length [m]", 150));
        tag.m_128347_("Retrieve", setup.retrieve(hookDistance, 0));
        tag.m_128347_("MaxDrag", setup.reel().maxDrag());
        tag.m_128347_("Heat", setup.heat());
        tag.m_128347_("Payload", payload(parts));
        // Reports the overload of a perfect cast (quality 1) with the current payload.
        tag.m_128347_("CastOverload", rod(rodStack).overload(payload(parts), 1));
        return tag;
    }
}

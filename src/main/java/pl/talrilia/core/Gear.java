/*
 * Builds, stores and checks fishing rigs kept on a rod stack. The ten components live in a "Rig"
 * compound on the rod, indexed by SLOTS. Most operations first read that compound through parts,
 * change the list, and then write it back with save. If save is skipped, the changes are lost on
 * the next read. Compatibility and validation depend on the rod's method after baseMethod folds it
 * into a few families. Wear, condition and strength are computed from tag values on each stack and
 * combine across the rod and its parts.
 */
package pl.talrilia.core;

import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.item.ItemStack;

import pl.talrilia.TalriLia;
import pl.talrilia.data.Catalog;
import pl.talrilia.item.DeviceItem;
import pl.talrilia.item.EquipmentItem;
import pl.talrilia.item.HeadlampItem;

/** Rig compatibility, metadata migration, wear and fatigue. */
public final class Gear {
    /**
     * Throws for a model outside 1 to the ROD catalog size. Slot 7 (bait) gets a stack of 16 and
     * every other part a stack of 1. The rig is saved, wound with RigSystems.wind, and saved again
     * so the stored rig holds the wound state.
     */
    public static ItemStack readyRig(int model) {
        if (model < 1 || model > Catalog.of(Catalog.Kind.ROD).size()) throw new IllegalArgumentException("Unknown rig model");
        ItemStack rod = new ItemStack(TalriLia.item("rod_" + model));
        NonNullList<ItemStack> parts = parts(rod);
        String[] ids = readyParts(model);
        for (int i = 0; i < ids.length; i++) if (!ids[i].isEmpty()) parts.set(i, new ItemStack(TalriLia.item(ids[i]), i == 7 ? 16 : 1));
        save(rod, parts);
        RigSystems.wind(parts, false);
        save(rod, parts);
        return rod;
    }
    /**
     * Models 11 to 15 use fixed tables. An empty id leaves that slot empty.
     */
    private static String[] readyParts(int model) {
        if (model >= 11) return switch (model) {
            case 11 -> new String[]{"reel_9", "line_9", "leader_9", "hook_9", "", "", "", "", "lure_6", ""};
            case 12 -> new String[]{"reel_9", "line_9", "leader_9", "hook_9", "", "", "", "", "lure_7", ""};
            case 13 -> new String[]{"reel_6", "line_6", "leader_6", "hook_6", "", "float_6", "", "bait_6", "", ""};
            case 14 -> new String[]{"reel_8", "line_8", "leader_9", "hook_8", "weight_10", "", "", "bait_8", "", ""};
            case 15 -> new String[]{"reel_7", "line_7", "leader_7", "hook_7", "", "", "feeder_8", "bait_7", "", ""};
            default -> throw new IllegalArgumentException("Unknown rig model");
        };
        // Models 1 to 10 cycle through five tiers, and models 6 to 10 shift every id by 5. For
        // example, model 7 gives tier 2 and offset 5, which yields reel_7, line_7, leader_7,
        // hook_7, feeder_7 and bait_7. Model 3 gives tier 3 with weight_3, feeder_3 and bait_2.
        int tier = 1 + (model - 1) % 5;
        int offset = model > 5 ? 5 : 0;
        return new String[]{"reel_" + (tier + offset), "line_" + (tier + offset), "leader_" + (tier + offset), "hook_" + (tier + offset), tier == 1 ? "weight_" + (1 + offset) : tier == 3 ? "weight_" + (3 + offset) : "", tier == 1 ? "float_" + (1 + offset) : "", tier == 2 ? "feeder_" + (2 + offset) : tier == 3 ? "feeder_" + (3 + offset) : "", tier <= 3 ? "bait_" + ((tier == 1 ? 1 : 2) + offset) : "", tier == 4 ? "lure_" + (2 + offset) : tier == 5 ? "lure_" + (5 + offset) : "", ""};
    }
    /**
     * Unlike readyRig this does not throw for an unknown model. It returns Integer.MAX_VALUE
     * instead.
     */
    public static int readyRigPrice(int model) {
        if (model < 1 || model > Catalog.of(Catalog.Kind.ROD).size()) return Integer.MAX_VALUE;
        int total = Catalog.product("rod_" + model).price();
        String[] ids = readyParts(model);
        // The bait (slot 7) adds its price twice, and every other part adds its price once.
        for (int i = 0; i < ids.length; i++) if (!ids[i].isEmpty()) total += Catalog.product(ids[i]).price() * (i == 7 ? 2 : 1);
        return total;
    }

    /**
     * The array index is the slot number that other code uses as a literal: 0 reel, 1 line, 2
     * leader, 3 hook, 4 weight, 5 float, 6 feeder, 7 bait, 8 lure, 9 tool. Reordering it changes
     * the meaning of those literals.
     */
    public static final Catalog.Kind[] SLOTS = {Catalog.Kind.REEL, Catalog.Kind.LINE, Catalog.Kind.LEADER, Catalog.Kind.HOOK,
        Catalog.Kind.WEIGHT, Catalog.Kind.FLOAT, Catalog.Kind.FEEDER, Catalog.Kind.BAIT, Catalog.Kind.LURE, Catalog.Kind.TOOL};

    /**
     * Returns null for any stack that is not a headlamp, equipment or device item, and callers
     * check for that null.
     */
    public static Catalog.Product spec(ItemStack stack) {
        if (stack.m_41720_() instanceof HeadlampItem headlamp) return headlamp.product();
        if (stack.m_41720_() instanceof EquipmentItem equipment) return equipment.product();
        if (stack.m_41720_() instanceof DeviceItem device) return device.product();
        return null;
    }

    /**
     * Starts with SLOTS.length empty stacks. The stored Rig compound is loaded only when the rod
     * has a tag. RigSystems.migrate then runs on every read, so callers always see the list after
     * migration.
     */
    public static NonNullList<ItemStack> parts(ItemStack rod) {
        NonNullList<ItemStack> parts = NonNullList.m_122780_(SLOTS.length, ItemStack.f_41583_);
        if (rod.m_41782_()) ContainerHelper.m_18980_(rod.m_41784_().m_128469_("Rig"), parts);
        RigSystems.migrate(rod, parts);
        return parts;
    }

    /**
     * Copies exactly SLOTS.length entries, so a shorter list throws and extra entries are dropped.
     * The whole Rig compound is replaced each time.
     */
    public static void save(ItemStack rod, List<ItemStack> parts) {
        CompoundTag tag = new CompoundTag();
        NonNullList<ItemStack> list = NonNullList.m_122780_(SLOTS.length, ItemStack.f_41583_);
        for (int i = 0; i < list.size(); i++) list.set(i, parts.get(i));
        ContainerHelper.m_18973_(tag, list);
        rod.m_41784_().m_128365_("Rig", tag);
    }

    public static boolean compatible(ItemStack rod, int slot, ItemStack part) {
        var r = spec(rod); var p = spec(part);
        // Rejects a non-rod, an unknown part, an out-of-range slot, or a part whose kind differs
        // from the slot's kind. The checks below run in order, and slots not matched by any rule
        // return true.
        if (r == null || r.kind() != Catalog.Kind.ROD || p == null || slot < 0 || slot >= SLOTS.length || p.kind() != SLOTS[slot]) return false;
        String method = baseMethod(r);
        if (slot == 0) return p.method().equals("all") || p.method().equals(method);
        if (slot == 1 || slot == 2) {
            // A line or leader counts as fly gear if its method is "fly" or its name contains
            // "fly". Fly rods need fly lines, and other rods must not take them.
            boolean flyLine = p.method().equals("fly") || p.name().toLowerCase(Locale.ROOT).contains("fly");
            return method.equals("fly") == flyLine;
        }
        // Other hook types fall through to the final true.
        if (slot == 3 && Set.of("jig_head", "offset").contains(EquipmentUse.type(part))) return method.equals("spinning");
        if (slot == 3 && Set.of("band_hook", "bayonet_hook", "hair_hook").contains(EquipmentUse.type(part))) return method.equals("feeder") || method.equals("carp");
        if (slot == 5) return method.equals("float");
        if (slot == 4) return !isLureMethod(method);
        // A rod whose own method is "method" maps to "feeder" but accepts only feeders of type
        // "method".
        if (slot == 6) return (method.equals("feeder") || method.equals("carp")) && (!r.method().equals("method") || EquipmentUse.type(part).equals("method"));
        if (slot == 8) return isLureMethod(method) && method.equals("fly") == EquipmentUse.fly(part);
        if (slot == 7) return !isLureMethod(method);
        // The accessory must be one of the listed types and the rod must not be a fly rod. A PVA
        // accessory also needs a carp or feeder rod.
        if (slot == 9) return Set.of("pva_bag", "pva_mesh", "swivel", "snap", "stopper").contains(EquipmentUse.type(part))
            && !method.equals("fly") && (!TerminalRig.pva(part) || method.equals("carp") || method.equals("feeder"));
        return true;
    }
    public static boolean slotUsed(ItemStack rod, int slot) {
        String method = baseMethod(rod);
        // Mirrors the method rules in compatible without checking any part.
        return switch (slot) { case 4 -> !isLureMethod(method); case 5 -> method.equals("float"); case 6 -> method.equals("feeder") || method.equals("carp");
            case 7 -> !isLureMethod(method); case 8 -> isLureMethod(method); case 9 -> !method.equals("fly"); default -> true; };
    }
    public static String baseMethod(ItemStack rod) { var r = spec(rod); return r == null ? "" : baseMethod(r); }
    public static String baseMethod(Catalog.Product rod) {
        if (rod == null) return "";
        // For example, "surfcasting" becomes "carp" and "method" becomes "feeder". Any other
        // method passes through unchanged.
        return switch (rod.method()) { case "casting", "trolling" -> "spinning"; case "ice" -> "float";
            case "surfcasting" -> "carp"; case "method" -> "feeder"; default -> rod.method(); };
    }
    public static boolean isLureMethod(ItemStack rod) { return isLureMethod(baseMethod(rod)); }
    public static boolean isLureMethod(String method) { return method.equals("spinning") || method.equals("fly"); }

    public static boolean unlocked(List<ItemStack> p, int slot) {
        // Slot 0 is always open. Slot 1 needs part 0 to fail the m_41619_ check, and each later
        // slot also needs part 1 to fail it.
        return slot == 0 || !p.get(0).m_41619_() && (slot == 1 || !p.get(1).m_41619_());
    }

    /**
     * Returns an empty string when the rig is ready, otherwise the first problem found. Check
     * order decides which message the user sees.
     */
    public static String validate(ItemStack rod) {
        var r = spec(rod); if (r == null || r.kind() != Catalog.Kind.ROD) return "No rod";
        // A condition at or below .01 is treated as broken here and for the parts.
        if (condition(rod) <= .01) return "The rod needs repair";
        var p = parts(rod);
        for (int i : new int[]{0, 1, 2, 3}) if (p.get(i).m_41619_() || condition(p.get(i)) <= .01 || !compatible(rod, i, p.get(i)))
            return "Missing usable part: " + new String[]{"reel", "line", "leader", "hook"}[i];
        // With under 6 m on the spool, it winds and saves once, then checks again before giving
        // up.
        if (p.get(0).m_41784_().m_128459_("SpoolMeters") < 6) {
            RigSystems.wind(p, false);
            save(rod, p);
            if (p.get(0).m_41784_().m_128459_("SpoolMeters") < 6) return "Not enough line. Fit a new spool.";
        }
        // spec of the line cannot be null here, because compatible already rejected a line without
        // a product.
        if (!p.get(0).m_41784_().m_128461_("SpoolLine").equals(spec(p.get(1)).id())) return "The line does not match the reel spool.";
        String m = baseMethod(r); boolean lure = isLureMethod(rod);
        // Lure rods need slot 8 and all other rods need bait in slot 7.
        if (p.get(lure ? 8 : 7).m_41619_()) return lure ? "Fit a lure" : "Fit bait";
        if (m.equals("float") && p.get(5).m_41619_()) return "Fit a float";
        if (m.equals("feeder") && p.get(6).m_41619_()) return "Fit a feeder";
        for (int i = 4; i < SLOTS.length; i++) if (!p.get(i).m_41619_() && (!compatible(rod, i, p.get(i)) || condition(p.get(i)) <= .01)) return "Incompatible or worn rig component.";
        // Jig heads and offset hooks on lure rods are allowed only with ripper, twister or fork
        // lures.
        if (lure && Set.of("jig_head", "offset").contains(EquipmentUse.type(p.get(3)))
            && !Set.of("ripper", "twister", "fork").contains(EquipmentUse.type(p.get(8)))) return "Jig heads and offset hooks fit soft lures. Hard lures have their own hooks.";
        return "";
    }

    /**
     * Damage is the largest of the durability fraction and each wear key, and condition is 1 minus
     * that, clamped to 0..1. For example, 30 of 100 durability with Wear .5 gives condition .5.
     */
    public static double condition(ItemStack s) {
        if (s.m_41619_()) return 0;
        double damage = s.m_41763_() && s.m_41776_() > 0 ? s.m_41773_() / (double) s.m_41776_() : 0;
        var tag = s.m_41784_();
        for (String key : new String[]{"Wear", "MechanismWear", "BearingWear", "BrakeWear", "GuideWear", "Abrasion",
            "HookBend", "PointWear", "TeethDamage", "MotorWear", "Corrosion"})
            damage = Math.max(damage, tag.m_128459_(key));
        return Math.max(0, Math.min(1, 1 - damage));
    }

    public static double castRange(ItemStack rod) {
        var r = spec(rod); if (r == null || r.kind() != Catalog.Kind.ROD) return 4;
        // The fallback range is used only when the rod's stats lack "Casting range [m]".
        double base = switch (baseMethod(r)) { case "feeder" -> 54; case "carp" -> 72; case "spinning" -> 42; case "fly" -> 28; default -> 32; };
        var parts = parts(rod); var setup = RigSystems.setup(rod, parts);
        // Condition scales range from 70% when worn out to 100% when new.
        double result = r.stats().getOrDefault("Casting range [m]", base) * (.7 + .3 * condition(rod));
        result *= setup.castMultiplier() * setup.rod().castEfficiency(RigSystems.payload(parts), 1);
        if (EquipmentUse.type(parts.get(6)).equals("distance")) result *= 1.12;
        result *= 1 - 0.35 * rod.m_41784_().m_128459_("GuideWear");
        // The result is capped at 94% of the spooled line and floored at 4 m. For example, 72 m
        // with 50 m of line returns 47 m.
        return Math.max(4, Math.min(result, setup.meters() * .94));
    }

    public static double strength(ItemStack rod) {
        Catalog.Product r = spec(rod); if (r == null) return .1;
        double result = effectiveStrength(rod);
        // The rig is only as strong as its weakest rated piece. Parts with zero strength are
        // ignored.
        for (ItemStack s : parts(rod)) { var p = spec(s); if (p != null && p.strength() > 0) result = Math.min(result, effectiveStrength(s)); }
        return Math.max(.05, result);
    }

    public static double ceiling(ItemStack s) { return s.m_41784_().m_128441_("Ceiling") ? s.m_41784_().m_128459_("Ceiling") : 1; }
    public static double effectiveStrength(ItemStack s) {
        // For example, strength 10, condition .8, ceiling 1 and Upgrade 2 give 10 × .8 × 1 × 1.1 =
        // 8.8.
        var p = spec(s); return p == null ? 0 : p.strength() * condition(s) * ceiling(s) * (1 + .05 * s.m_41784_().m_128451_("Upgrade"));
    }

    public static void wear(ItemStack s, double amount) {
        var product = spec(s); double grade = product == null ? 1 : product.quality();
        // Only amounts under 1 are reduced by quality. Grade 3 divides by 1.24, while a full
        // amount of 1 always sets Wear to 1.
        if (amount < 1) amount /= 1 + Math.max(0, grade - 1) * .12;
        if (!s.m_41619_()) s.m_41784_().m_128347_("Wear", Math.min(1, s.m_41784_().m_128459_("Wear") + Math.max(0, amount)));
    }
    /**
     * For example, load 1 over 10 s adds .00248 Wear to the rod and .00387 to each part, or
     * .001935 to a lubricated part.
     */
    public static void loadWear(ItemStack rod, double load, double seconds) {
        wear(rod, seconds * (.000008 + Math.max(0, load - .7) * .0008));
        var parts = parts(rod);
        for (int i = 0; i < parts.size(); i++) {
            // Bait (7) and tool (9) are skipped.
            if (i < 7 || i == 8) {
                ItemStack part = parts.get(i); int care = part.m_41784_().m_128451_("Lubricated");
                wear(part, seconds * (.000012 + Math.max(0, load - .75) * .0015) * (care > 0 ? .5 : 1));
                // Each call both halves the wear and spends one Lubricated charge.
                if (care > 0) part.m_41784_().m_128405_("Lubricated", Math.max(0, care - 1));
            }
        }
        save(rod, parts);
    }
    public static void breakWeakest(ItemStack rod) {
        // Begins with the rod's own strength, so a part is chosen only if it is strictly weaker.
        // Ties leave the rod or the earlier slot.
        var p = parts(rod); double min = effectiveStrength(rod); int index = -1;
        for (int i = 0; i < 4; i++) if (spec(p.get(i)) != null && effectiveStrength(p.get(i)) < min) { min = effectiveStrength(p.get(i)); index = i; }
        if (index < 0) wear(rod, 1); else { wear(p.get(index), 1); save(rod, p); }
    }
    /**
     * Clears every wear key but not durability damage. It returns 1 minus the old condition.
     */
    public static double repair(ItemStack s) {
        double old = condition(s); s.m_41784_().m_128347_("Wear", 0);
        for (String key : new String[]{"MechanismWear", "BearingWear", "BrakeWear", "GuideWear", "Abrasion",
            "HookBend", "PointWear", "TeethDamage", "MotorWear", "Corrosion"}) s.m_41784_().m_128347_(key, 0);
        // Each repair lowers the ceiling by .025, down to a floor of .45.
        s.m_41784_().m_128347_("Ceiling", Math.max(.45, ceiling(s) - .025));
        return 1 - old;
    }
    public static String bait(ItemStack rod) {
        // Reads the method of the bait when slot 7 passes m_41619_, otherwise of the lure.
        var p = parts(rod); var s = spec(p.get(7).m_41619_() ? p.get(8) : p.get(7)); return s == null ? "" : s.method();
    }
    public static void consumeBait(ItemStack rod) {
        var p = parts(rod); p.get(7).m_41774_(1); var accessory = p.get(9);
        if (EquipmentUse.type(accessory).equals("stopper")) {
            var t = accessory.m_41784_();
            // A stopper without a Uses value starts at 20. When uses reach 0 it is removed,
            // otherwise Wear is set to the used share. The first call gives 19 uses and Wear .05.
            int uses = (t.m_128441_("Uses") ? t.m_128451_("Uses") : 20) - 1;
            if (uses <= 0) p.set(9, ItemStack.f_41583_);
            else { t.m_128405_("Uses", uses); t.m_128347_("Wear", 1 - uses / 20.0); }
        }
        save(rod, p);
    }
}

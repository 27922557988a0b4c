/*
 * Handles server-side use of fishing gear, mostly by pairing the held item with the stack in the
 * player's other hand. use sorts the held product by kind and Type trait. The retriever and the
 * bait-preparing and unhooking tools act on their own; rod tools need a rod that is not on the
 * live rig and a tool above 0.01 condition; additives dip the rod; remaining parts go to the first
 * compatible rod slot through equip. FishingEvents.active supplies the live rig, and
 * Angler.message reports every outcome.
 */
package pl.talrilia.core;

import java.util.Set;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import pl.talrilia.data.Catalog;
import pl.talrilia.entity.TackleEntity;
import pl.talrilia.world.Angler;
import pl.talrilia.world.FishingEvents;

public final class EquipmentUse {
	/**
	 * Gives an empty string when Gear.spec finds no product, so callers can compare with equals
	 * without null checks.
	 */
	public static String type(ItemStack stack) {
		Catalog.Product product = Gear.spec(stack);
		return product == null ? "" : product.traits().getOrDefault("Type", "");
	}

	public static boolean fly(ItemStack stack) {
		return Set.of("dry_fly", "wet_fly", "nymph", "streamer").contains(type(stack));
	}

	/**
	 * True when any f_35974_ stack, or the m_21206_ stack, has this Type and condition above 0.01.
	 * Gear worn to 0.01 or below does not count.
	 */
	public static boolean has(ServerPlayer player, String type) {
		return player.m_150109_().f_35974_.stream()
				.anyMatch(it -> type(it).equals(type) && Gear.condition(it) > 0.01)
				|| type(player.m_21206_()).equals(type) && Gear.condition(player.m_21206_()) > 0.01;
	}

	/**
	 * Wears only the first f_35974_ stack of this role above 0.01 condition. The m_21206_ stack is
	 * worn only when no such stack exists, and then without the condition check.
	 */
	public static void wearFirst(ServerPlayer player, String role, double amount) {
		for (ItemStack it : player.m_150109_().f_35974_) {
			if (type(it).equals(role) && Gear.condition(it) > .01) {
				Gear.wear(it, amount);
				return;
			}
		}
		if (type(player.m_21206_()).equals(role)) Gear.wear(player.m_21206_(), amount);
	}

	/**
	 * Scales the fitted tip's Sensitivity by its condition, floored at 0.25, and divides by a
	 * penalty for current beyond its Maximum current. Sensitivity 1.0, condition 0.8, maximum 0.65
	 * and current 0.85 give 0.8 / (1 + 0.2 × 3) = 0.5. A tip with no product, or of another Type,
	 * gives 1.0.
	 */
	public static double tipSensitivity(ItemStack rod, double current) {
		ItemStack tip = ItemStack.m_41712_(rod.m_41784_().m_128469_("Tip"));
		Catalog.Product spec = Gear.spec(tip);
		if (spec == null || !type(tip).equals("tip")) return 1.0;
		double maximum = spec.stats().getOrDefault("Maximum current", 0.65);
		return spec.stats().getOrDefault("Sensitivity", 1.0)
				* Math.max(0.25, Gear.condition(tip)) / (1.0 + Math.max(0.0, current - maximum) * 3.0);
	}

	/**
	 * bait_box and tackle_box take only their listed kinds and refuse stacks with no product. Any
	 * other box takes stacks with no product and every product except BAG.
	 */
	public static boolean acceptsInBag(ItemStack box, ItemStack stack) {
		Catalog.Product product = Gear.spec(stack);
		return switch (type(box)) {
			case "bait_box" -> product != null && Set.of(Catalog.Kind.BAIT, Catalog.Kind.LURE, Catalog.Kind.ADDITIVE).contains(product.kind());
			case "tackle_box" -> product != null && Set.of(Catalog.Kind.HOOK, Catalog.Kind.LEADER, Catalog.Kind.WEIGHT, Catalog.Kind.FLOAT, Catalog.Kind.FEEDER, Catalog.Kind.TOOL).contains(product.kind());
			default -> product == null || product.kind() != Catalog.Kind.BAG;
		};
	}

	/**
	 * Types with no entry get an empty string.
	 */
	public static String hint(ItemStack stack) {
		return switch (type(stack)) {
			case "tip" -> "Right-click: fit to the feeder rod in the other hand";
			case "swinger", "hanger" -> "Right-click a rod rest: fit below the selected position";
			case "mould" -> "Carry this for a fuller, more compact method mix";
			case "needle", "needle_drill" -> "Right-click with bait in the other hand: prepare for a hair rig";
			case "drill" -> "Right-click with a boilie in the other hand: drill the bait";
			case "retriever" -> "Right-click when snagged: free the lure within 16 m";
			case "scissors" -> "Right-click with a rod in the other hand: trim 2 m of worn line";
			case "pliers", "disgorger" -> "Right-click with a fish in the other hand: unhook safely";
			case "repair", "oil" -> "Right-click with a rod in the other hand: repair or lubricate";
			case "swivel", "snap", "stopper", "pva_bag", "pva_mesh" -> "Optional accessory slot in rod assembly";
			default -> "";
		};
	}

	public static boolean use(ServerPlayer player, InteractionHand hand, ItemStack held) {
		Catalog.Product spec = Gear.spec(held);
		if (spec == null) return false;
		// Kinds outside this set, such as ROD, FISH and BAG, return false, as do stacks with no
		// product.
		if (!Set.of(Catalog.Kind.TOOL, Catalog.Kind.ADDITIVE, Catalog.Kind.REEL, Catalog.Kind.LINE, Catalog.Kind.LEADER,
				Catalog.Kind.HOOK, Catalog.Kind.WEIGHT, Catalog.Kind.FLOAT, Catalog.Kind.FEEDER, Catalog.Kind.BAIT,
				Catalog.Kind.LURE).contains(spec.kind())) return false;
		// other is the stack in the opposite hand, and most branches below act on it rather than
		// on held.
		ItemStack other = player.m_21120_(hand == InteractionHand.MAIN_HAND ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND);
		Catalog.Product target = Gear.spec(other);
		String role = type(held);
		// The retriever wears only when releaseSnag succeeds, which also needs condition above
		// 0.01 and a live rig. It returns true whether or not the lure is freed.
		if (spec.kind() == Catalog.Kind.TOOL && role.equals("retriever")) {
			TackleEntity tackle = FishingEvents.active(player);
			boolean freed = Gear.condition(held) > 0.01 && tackle != null && tackle.releaseSnag(player);
			if (freed) Gear.wear(held, 0.008);
			Angler.message(player, freed ? "Lure freed from the snag." : "A snagged rig must be within 16 m.");
			return true;
		}
		if (spec.kind() == Catalog.Kind.TOOL && Set.of("needle", "needle_drill", "drill").contains(role)) {
			// Only bait of these six Types is marked Prepared, and only by a tool above 0.01
			// condition.
			if (target != null && target.kind() == Catalog.Kind.BAIT && Set.of("boilie", "popup", "wafter", "dumbell", "pellet", "corn").contains(type(other)) && Gear.condition(held) > 0.01) {
				other.m_41784_().m_128379_("Prepared", true);
				Gear.wear(held, 0.002);
				Angler.message(player, "Bait prepared for a hair rig.");
			} else {
				Angler.message(player, "Hold boilies, pellets or sweetcorn in your other hand.");
			}
			return true;
		}
		if (spec.kind() == Catalog.Kind.TOOL && Set.of("pliers", "disgorger").contains(role)) {
			if (target != null && target.kind() == Catalog.Kind.FISH && Gear.condition(held) > 0.01) {
				// Unhooking sets both Unhooked and Protected on the fish stack in the other hand.
				other.m_41784_().m_128379_("Unhooked", true);
				other.m_41784_().m_128379_("Protected", true);
				Gear.wear(held, 0.004);
				Angler.message(player, "Fish safely unhooked.");
			} else {
				Angler.message(player, "Hold a caught fish in your other hand.");
			}
			return true;
		}
		// rod is shared by the rod-tool branch, the slot 9 tool branch and the part-fitting branch
		// below.
		boolean rod = target != null && target.kind() == Catalog.Kind.ROD;
		if (spec.kind() == Catalog.Kind.TOOL && Set.of("tip", "scissors", "repair", "oil", "mould").contains(role)) {
			if (!rod) { Angler.message(player, "Hold a rod in your other hand."); return true; }
			TackleEntity active = FishingEvents.active(player);
			// The rod on the live rig cannot be altered; matchesRod compares it with other.
			if (active != null && active.matchesRod(other)) { Angler.message(player, "Retrieve the rig first."); return true; }
			if (Gear.condition(held) <= 0.01) { Angler.message(player, "This tool needs repair."); return true; }
			// parts is a working list of the rod's slots. The repair, oil and scissors branches
			// write it back with Gear.save after changing it, while the tip branch stores the tip
			// under the rod's own Tip tag instead.
			NonNullList<ItemStack> parts = Gear.parts(other);
			switch (role) {
				case "tip" -> {
					if (!Gear.baseMethod(other).equals("feeder")) {
						Angler.message(player, "This tip fits feeder and method feeder rods.");
					} else {
						// The old tip is read before the new one overwrites it, so it can be
						// handed back to the player.
						ItemStack previous = ItemStack.m_41712_(other.m_41784_().m_128469_("Tip"));
						other.m_41784_().m_128365_("Tip", held.m_255036_(1).m_41739_(new CompoundTag()));
						held.m_41774_(1);
						if (!previous.m_41619_()) Angler.give(player, previous);
						Angler.message(player, "Tip fitted. The previous tip is back in your inventory.");
					}
				}
				case "mould" -> Angler.message(player, TerminalRig.fill(player, other, false));
				case "repair" -> {
					// Repair is needed when the rod or any part that is not m_41619_ is under
					// 0.995 condition, and then it repairs only those parts.
					boolean worn = Gear.condition(other) < .995 || parts.stream().anyMatch(p -> !p.m_41619_() && Gear.condition(p) < .995);
					if (!worn) Angler.message(player, "The rig is in good condition.");
					else { Gear.repair(other); parts.forEach(p -> { if (!p.m_41619_() && Gear.condition(p) < .995) Gear.repair(p); });
						Gear.save(other, parts); held.m_41774_(1); Angler.message(player, "Rig repaired."); }
				}
				case "oil" -> {
					// Oiling acts on slot 0, the same slot the scissors branch treats as the reel,
					// and sets Lubricated to 12000.
					if (parts.get(0).m_41619_()) Angler.message(player, "Fit a reel.");
					else { parts.get(0).m_41784_().m_128405_("Lubricated", 12000); Gear.save(other, parts); held.m_41774_(1); Angler.message(player, "Reel lubricated."); }
				}
				case "scissors" -> {
					ItemStack line = parts.get(1), reel = parts.get(0);
					// Trimming needs a line in slot 1 at 0.995 condition or less and at least 8
					// SpoolMeters on the reel. It removes 2 m and lowers Wear and Abrasion by 0.15
					// each, never below 0, so Wear 0.40 becomes 0.25.
					if (line.m_41619_() || Gear.condition(line) > .995 || reel.m_41784_().m_128459_("SpoolMeters") < 8) Angler.message(player, "No damaged line to trim.");
					else { reel.m_41784_().m_128347_("SpoolMeters", reel.m_41783_().m_128459_("SpoolMeters") - 2.0);
						line.m_41784_().m_128347_("Wear", Math.max(0.0, line.m_41784_().m_128459_("Wear") - 0.15));
						line.m_41784_().m_128347_("Abrasion", Math.max(0.0, line.m_41784_().m_128459_("Abrasion") - 0.15));
						Gear.save(other, parts); Gear.wear(held, 0.003); Angler.message(player, "Trimmed 2 m of damaged line."); }
				}
			}
			return true;
		}
		if (spec.kind() == Catalog.Kind.TOOL) {
			// Remaining tools can only go into slot 9. Otherwise the player is shown the tool's
			// hint.
			if (rod && Gear.compatible(other, 9, held)) return equip(player, other, held, 9);
			Angler.message(player, hint(held));
			return true;
		}
		if (!rod) return false;
		TackleEntity active = FishingEvents.active(player);
		if (active != null && active.matchesRod(other)) { Angler.message(player, "Retrieve the rig first."); return true; }
		// Additives fill no slot. They set DipCasts to 5 and DipStrength from Scent strength,
		// which defaults to 1.12.
		if (spec.kind() == Catalog.Kind.ADDITIVE) {
			other.m_41784_().m_128405_("DipCasts", 5);
			other.m_41784_().m_128347_("DipStrength", spec.stats().getOrDefault("Scent strength", 1.12));
			held.m_41774_(1);
			Angler.message(player, "Bait dipped for 5 casts.");
			return true;
		}
		// The first compatible slot in Gear.SLOTS order wins, so a part that fits several slots
		// lands in the lowest-numbered one.
		for (int i = 0; i < Gear.SLOTS.length; i++) {
			if (Gear.compatible(other, i, held)) return equip(player, other, held, i);
		}
		Angler.message(player, "This part does not fit the rod in your other hand.");
		return true;
	}

	private static boolean equip(ServerPlayer player, ItemStack rod, ItemStack held, int slot) {
		// Tools arrive here from the slot 9 branch without passing the earlier live-rig check, so
		// the check is repeated.
		if (FishingEvents.active(player) != null && FishingEvents.active(player).matchesRod(rod)) {
			Angler.message(player, "Retrieve the rig first."); return true;
		}
		NonNullList<ItemStack> parts = Gear.parts(rod);
		// A non-fly item goes into slot 8 only when slot 9 holds a snap; fly Types skip this
		// check.
		if (slot == 8 && !fly(held) && !type(parts.get(9)).equals("snap")) {
			Angler.message(player, "Quick changes require a snap. You can also use rod assembly.");
			return true;
		}
		// Swaps into slots 0 and 1 are bracketed by wind(parts, true) before and wind(parts,
		// false) after. Every other swap gets only the closing call.
		if (slot <= 1) RigSystems.wind(parts, true);
		ItemStack previous = parts.get(slot);
		// Slot 7 takes min(16, m_41613_) items from the held stack; every other slot takes one.
		int count = slot == 7 ? Math.min(16, held.m_41613_()) : 1;
		parts.set(slot, held.m_255036_(count));
		held.m_41774_(count);
		if (!previous.m_41619_()) Angler.give(player, previous);
		RigSystems.wind(parts, false);
		Gear.save(rod, parts);
		Angler.message(player, "Part fitted. The previous part is back in your inventory.");
		return true;
	}

	private EquipmentUse() {}
}

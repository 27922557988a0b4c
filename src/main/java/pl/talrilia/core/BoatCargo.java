/*
 * Holds a boat's cargo in a two-bay item list plus a separate legacy unit count, and measures
 * everything in units, where a MIX item counts as eight and any other accepted item as one.
 * load(ItemStack, ...) fills a bay while keeping the whole hold under a capacity and each bay
 * under an equal share of it. take removes items, and save and load(CompoundTag) carry both bays
 * and the legacy count through a tag.
 */
package pl.talrilia.core;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.item.ItemStack;

import pl.talrilia.data.Catalog;

public final class BoatCargo {
	private final NonNullList<ItemStack> bays = NonNullList.m_122780_(2, ItemStack.f_41583_);
	private int legacy;

	public static boolean accepts(ItemStack stack) {
		Catalog.Product product = Gear.spec(stack);
		if (product == null) return false;
		return switch (product.kind()) {
			case MIX, BAIT, LURE, ADDITIVE -> true;
			default -> false;
		};
	}

	public static int units(ItemStack stack) {
		Catalog.Product product = Gear.spec(stack);
		if (stack.m_41619_()) return 0;
		return stack.m_41613_() * (product != null && product.kind() == Catalog.Kind.MIX ? 8 : 1);
	}

	public ItemStack get(int bay) {
		return bay >= 0 && bay < bays.size() ? bays.get(bay) : ItemStack.f_41583_;
	}

	public int total() {
		return legacy + bays.stream().mapToInt(BoatCargo::units).sum();
	}

	public int load(ItemStack source, int bay, int count, int bayCount, int capacity) {
		// A bayCount of zero is rejected here, because bay >= bayCount already holds, so the
		// divisions below never see it.
		if (bay < 0 || bay >= bayCount || !accepts(source) || count <= 0) return 0;
		ItemStack current = bays.get(bay);
		if (!current.m_41619_() && !ItemStack.m_150942_(current, source)) return 0;
		int unit = units(source.m_255036_(1));
		// free is the tighter of the hold's remaining room and this bay's share. With capacity 64
		// and bayCount 2, a bay may hold 32 units, so a bay at 24 units in a hold at 50 leaves
		// min(14, 8) = 8.
		int free = Math.min(capacity - total(), capacity / bayCount - units(current));
		// Dividing by unit turns room into an item count: 8 free units admit one MIX item (unit 8)
		// or eight of anything else.
		int amount = Math.min(Math.min(count, source.m_41613_()), free / unit);
		amount = Math.min(amount, source.m_41741_() - current.m_41613_());
		if (amount <= 0) return 0;
		if (current.m_41619_()) bays.set(bay, source.m_255036_(amount));
		else current.m_41769_(amount);
		return amount;
	}

	public ItemStack take(int bay, int count) {
		ItemStack current = get(bay);
		ItemStack result = current.m_41620_(Math.max(0, count));
		// A bay whose stack no longer passes the m_41619_ check is reset to f_41583_. An
		// out-of-range bay reads f_41583_ from get and is never written.
		if (current.m_41619_() && bay >= 0 && bay < bays.size()) bays.set(bay, ItemStack.f_41583_);
		return result;
	}

	public int legacy() { return legacy; }

	public void setLegacy(int amount) { legacy = Math.max(0, amount); }

	public CompoundTag save() {
		CompoundTag tag = new CompoundTag();
		ContainerHelper.m_18973_(tag, bays);
		tag.m_128405_("LegacyUnits", legacy);
		return tag;
	}

	public void load(CompoundTag tag) {
		// Bays are cleared before reading, so nothing from before the call survives in a bay the
		// tag leaves untouched.
		for (int i = 0; i < bays.size(); i++) bays.set(i, ItemStack.f_41583_);
		ContainerHelper.m_18980_(tag, bays);
		legacy = Math.max(0, tag.m_128451_("LegacyUnits"));
	}
}

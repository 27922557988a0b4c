// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.player.Inventory: 36 slots, armour and offhand; only what TalriLia calls.
package net.minecraft.world.entity.player;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public final NonNullList<ItemStack> f_35974_ = NonNullList.m_122780_(36, ItemStack.f_41583_);
    public final NonNullList<ItemStack> f_35975_ = NonNullList.m_122780_(4, ItemStack.f_41583_);
    public final NonNullList<ItemStack> f_35976_ = NonNullList.m_122780_(1, ItemStack.f_41583_);
    public int f_35977_;
    public final Player f_35978_;

    public Inventory(Player player) { f_35978_ = player; }

    // Slots 0-35 hold items, 36-39 armour (feet to head), 40 the offhand.
    private List<ItemStack> list(int slot) { return slot < 36 ? f_35974_ : slot < 40 ? f_35975_ : f_35976_; }
    private int index(int slot) { return slot < 36 ? slot : slot < 40 ? slot - 36 : 0; }
    @Override public int m_6643_() { return 41; }
    @Override public ItemStack m_8020_(int slot) { return slot >= 0 && slot < 41 ? list(slot).get(index(slot)) : ItemStack.f_41583_; }
    @Override public void m_6836_(int slot, ItemStack stack) { if (slot >= 0 && slot < 41) list(slot).set(index(slot), stack); }
    @Override public ItemStack m_7407_(int slot, int amount) { return m_8020_(slot).m_41620_(amount); }
    @Override public boolean m_7983_() { for (int i = 0; i < 41; i++) if (!m_8020_(i).m_41619_()) return false; return true; }
    /**
     * Does nothing here; the game's inventory counts each change.
     */
    @Override public void m_6596_() {}
    public void m_6211_() { for (int i = 0; i < 41; i++) m_6836_(i, ItemStack.f_41583_); }
    /**
     * No check here; the game gives an empty stack when the selected index is not a hotbar slot.
     */
    public ItemStack m_36056_() { return f_35974_.get(f_35977_); }

    public int m_36062_() { for (int i = 0; i < 36; i++) if (f_35974_.get(i).m_41619_()) return i; return -1; }
    public int m_18947_(Item item) {
        int count = 0;
        for (int i = 0; i < 41; i++) if (m_8020_(i).m_150930_(item)) count += m_8020_(i).m_41613_();
        return count;
    }

    /** Moves the stack in: first onto matching stacks (selected, offhand, then the rest), then into free slots. True if all of it went in. */
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) return false;
        int[] order = new int[37];
        order[0] = f_35977_; order[1] = 40;
        for (int i = 0, n = 2; i < 36; i++) if (i != f_35977_) order[n++] = i;
        for (int slot : order) {
            ItemStack held = m_8020_(slot);
            if (held.m_41619_() || !ItemStack.m_150942_(held, stack) || held.m_41613_() >= held.m_41741_()) continue;
            int moved = Math.min(stack.m_41613_(), held.m_41741_() - held.m_41613_());
            held.m_41769_(moved); stack.m_41774_(moved);
            if (stack.m_41619_()) return true;
        }
        for (int slot = m_36062_(); slot >= 0 && !stack.m_41619_(); slot = m_36062_()) {
            int moved = Math.min(stack.m_41613_(), stack.m_41741_());
            f_35974_.set(slot, stack.m_255036_(moved)); stack.m_41774_(moved);
        }
        return stack.m_41619_();
    }
}

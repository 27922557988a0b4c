// Stand-in for Minecraft 1.20.1's net.minecraft.world.SimpleContainer: a list of slots that tells its listeners of changes.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public class SimpleContainer implements Container {
    private final NonNullList<ItemStack> items;
    private final List<ContainerListener> listeners = new ArrayList<>();

    public SimpleContainer(int size) { items = NonNullList.m_122780_(size, ItemStack.f_41583_); }

    public void m_19164_(ContainerListener listener) { listeners.add(listener); }
    @Override public int m_6643_() { return items.size(); }
    @Override public boolean m_7983_() { return items.stream().allMatch(ItemStack::m_41619_); }
    @Override public ItemStack m_8020_(int slot) { return slot >= 0 && slot < items.size() ? items.get(slot) : ItemStack.f_41583_; }
    @Override public ItemStack m_7407_(int slot, int amount) {
        ItemStack taken = m_8020_(slot).m_41620_(amount);
        if (!taken.m_41619_()) m_6596_();
        return taken;
    }
    @Override public void m_6836_(int slot, ItemStack stack) {
        items.set(slot, stack);
        if (!stack.m_41619_() && stack.m_41613_() > 64) stack.m_41764_(64);
        m_6596_();
    }
    @Override public void m_6596_() { for (ContainerListener listener : listeners) listener.m_5757_(this); }

    /**
     * Nested here; in Minecraft the listener is the top-level interface
     * net.minecraft.world.ContainerListener.
     */
    public interface ContainerListener { void m_5757_(Container container); }
}

// Stand-in for Minecraft 1.20.1's net.minecraft.world.inventory.AbstractContainerMenu: slots, clicks and moves; only what TalriLia calls or overrides.
package net.minecraft.world.inventory;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    private final MenuType<?> type;
    public final NonNullList<Slot> f_38839_ = NonNullList.m_122779_();
    public final int f_38840_;
    private ItemStack carried = ItemStack.f_41583_;

    protected AbstractContainerMenu(MenuType<?> type, int id) { this.type = type; f_38840_ = id; }

    public MenuType<?> m_6772_() { return type; }
    public ItemStack getCarried() { return carried; }
    public void setCarried(ItemStack stack) { carried = stack; }
    protected Slot m_38897_(Slot slot) { slot.f_40219_ = f_38839_.size(); f_38839_.add(slot); return slot; }

    public abstract boolean m_6875_(Player player);
    public abstract ItemStack m_7648_(Player player, int index);
    public boolean m_5882_(ItemStack stack, Slot slot) { return true; }
    /** The server player's tick sends the slots to the client's copy; subclasses send what else they need. */
    public void m_38946_() {}
    public void m_6877_(Player player) {
        // Handles the carried stack for any player, trying the inventory and then dropping it.
        // Minecraft does this only for server players, dropping the stack when the player is dead
        // or has disconnected.
        if (!carried.m_41619_()) { if (!player.m_150109_().m_36054_(carried)) player.m_36176_(carried, false); carried = ItemStack.f_41583_; }
    }

    /** A click on a slot: pick up or put down with the cursor, shift-move, or swap with a hotbar/offhand slot. */
    public void m_150399_(int index, int button, ClickType type, Player player) {
        // Ignores any index outside the slot list, whereas Minecraft treats index -999 as a click
        // outside the window and throws the carried stack out.
        if (index < 0 || index >= f_38839_.size()) return;
        Slot slot = f_38839_.get(index);
        switch (type) {
            case QUICK_MOVE -> {
                if (!slot.m_8010_(player)) return;
                for (ItemStack moved = m_7648_(player, index); !moved.m_41619_() && slot.m_7993_().m_150930_(moved.m_41720_()); moved = m_7648_(player, index)) {}
            }
            case SWAP -> {
                ItemStack other = player.m_150109_().m_8020_(button), held = slot.m_7993_();
                if (!held.m_41619_() && !slot.m_8010_(player) || !other.m_41619_() && !slot.m_5857_(other)) return;
                player.m_150109_().m_6836_(button, held);
                slot.m_5852_(other);
            }
            case THROW -> { if (slot.m_8010_(player)) player.m_36176_(slot.m_6201_(button == 0 ? 1 : slot.m_7993_().m_41613_()), true); }
            case PICKUP -> {
                ItemStack held = slot.m_7993_();
                if (carried.m_41619_()) {
                    if (held.m_41619_() || !slot.m_8010_(player)) return;
                    carried = slot.m_6201_(button == 0 ? held.m_41613_() : (held.m_41613_() + 1) / 2);
                    slot.m_142406_(player, carried);
                } else if (slot.m_5857_(carried)) {
                    if (held.m_41619_() || ItemStack.m_150942_(held, carried)) {
                        int room = slot.m_5866_(carried) - held.m_41613_();
                        int moved = Math.min(room, button == 0 ? carried.m_41613_() : 1);
                        if (moved <= 0) return;
                        if (held.m_41619_()) slot.m_5852_(carried.m_41620_(moved));
                        else { held.m_41769_(moved); carried.m_41774_(moved); slot.m_6654_(); }
                    } else if (slot.m_8010_(player) && carried.m_41613_() <= slot.m_5866_(carried)) {
                        slot.m_5852_(carried); carried = held;
                    }
                }
            }
        }
    }

    /** Moves the stack into slots [start, end): onto matching stacks first, then into empty slots. True if anything moved. */
    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        for (int pass = 0; pass < 2 && !stack.m_41619_(); pass++) {
            for (int n = 0; n < end - start && !stack.m_41619_(); n++) {
                Slot slot = f_38839_.get(reverse ? end - 1 - n : start + n);
                ItemStack held = slot.m_7993_();
                if (pass == 0 && !held.m_41619_() && ItemStack.m_150942_(held, stack)) {
                    int amount = Math.min(stack.m_41613_(), slot.m_5866_(held) - held.m_41613_());
                    if (amount > 0) { held.m_41769_(amount); stack.m_41774_(amount); slot.m_6654_(); moved = true; }
                } else if (pass == 1 && held.m_41619_() && slot.m_5857_(stack)) {
                    slot.m_5852_(stack.m_41620_(Math.min(stack.m_41613_(), slot.m_5866_(stack))));
                    moved = true;
                }
            }
        }
        return moved;
    }
}

/*
 * Shows the screen for weighing, measuring, protecting or viewing a caught fish. In FISH mode it
 * shows the menu's source stack. In the other modes it lists catch buttons from the player's 36
 * inventory slots, and clicking one stores that inventory slot index in selected. The action
 * button sends that index with "protect" or "measure". drawContent resolves the shown fish through
 * fish(), which also fills in a default selection, and prints the weight, length, sex and age read
 * from the fish's tag.
 */
package pl.talrilia.client.screen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

import pl.talrilia.client.FishingScreen;
import pl.talrilia.core.Gear;
import pl.talrilia.data.Catalog;
import pl.talrilia.menu.FishingMenu;
import pl.talrilia.menu.UiMode;

public final class FishHandlingScreen extends FishingScreen {
    /**
     * Holds an inventory slot index, not a position in the catches list; -1 means no fish has been
     * chosen yet.
     */
    private int selected = -1;
    
    public FishHandlingScreen(FishingMenu menu, Inventory inventory, Component title) { super(menu, inventory, title);
    }
    private List<Integer> catches() {
        ArrayList<Integer> slots = new ArrayList<>();
        // Indices 0 to 35 cover the player's main inventory slots.
        for (int i = 0; i < 36; i++) {
                ItemStack stack = f_96541_.f_91074_.m_150109_().m_8020_(i);
                var spec = Gear.spec(stack);
                // A fish counts as a catch only if its Weight tag is above 0, so a fish-kind stack
                // without a positive weight is left out.
                if (spec != null && spec.kind() == Catalog.Kind.FISH && stack.m_41784_().m_128459_("Weight") > 0) slots.add(i);
        }
        return slots;
    }
    private ItemStack fish() {
            // FISH mode ignores the inventory list and shows the stack the menu was opened with.
            if (f_97732_.mode == UiMode.FISH) return f_97732_.source();
            // On the first draw with nothing chosen, the first catch is picked, so the action
            // button already has a slot to send.
            if (selected < 0) { List<Integer> list = catches();
            if (!list.isEmpty()) selected = list.get(0); }
            // With no catches this returns the empty stack, which drawContent checks before
            // reading any tags.
            return selected < 0 ? ItemStack.f_41583_ : f_96541_.f_91074_.m_150109_().m_8020_(selected);
    }
    @Override protected void createContent() {
            // FISH mode gets only a close button and no list, so selected is never used in that
            // mode.
            if (f_97732_.mode == UiMode.FISH) { button("Back to Game", "To release a fish, close this window and click water with it.", 104, 201, 184, this::m_7379_);
            return; }
            List<Integer> list = catches();
            // At most eight catches get buttons, 21 pixels apart; the eighth sits at y = 54 + 7 *
            // 21 = 201.
            for (int i = 0; i < Math.min(8, list.size()); i++) { int idx = list.get(i);
            ItemStack stack = f_96541_.f_91074_.m_150109_().m_8020_(idx);
            button(stack.m_41786_().getString(), "Select this fish for measuring or care.", 18, 54 + i * 21, 115, () -> selected = idx); }
            if (f_97732_.mode == UiMode.MAT) { button("Protect Fish", "Place the selected fish on the mat; causes slight mat wear.", 154, 201, 222, () -> send("protect", selected, 0));
            } else { button(f_97732_.mode == UiMode.SCALE ? "Weigh Selected Fish" : "Measure Selected Fish", "Use this tool. The result is saved on the fish.", 154, 201, 222, () -> send("measure", selected, 0)); }
    }
    @Override protected void drawContent(GuiGraphics graphics, int mouseX, int mouseY, float partial) {
            ItemStack fish = fish();
            // Without the list column, FISH mode uses the full width (x 18, width 358); the other
            // modes start at x 146 with width 230.
            int x = f_97732_.mode == UiMode.FISH ? 18 : 146, w = f_97732_.mode == UiMode.FISH ? 358 : 230;
            card(graphics, x, 54, w, 135);
            if (fish.m_41619_()) { wrap(graphics, "No caught fish in your inventory.", x + 12, 75, w - 24, MUTED); return; }
            CompoundTag tag = fish.m_41784_();
            item(graphics, fish, x + 12, 66);
            fit(graphics, fish.m_41786_().getString(), x + 38, 70, w - 50, TEXT);
            boolean measuring = f_97732_.mode == UiMode.MEASURE, weighed = tag.m_128471_("Weighed"), measured = tag.m_128471_("Measured");
            // MAT mode shows the protection state, MEASURE shows the length, and any other mode
            // shows the weight. A missing value shows as a dash with its unit.
            String value = f_97732_.mode == UiMode.MAT ? (tag.m_128471_("Protected") ? "Protected" : "Use Mat") : measuring ? measured ? fmt(tag.m_128459_("Length")) + " cm" : "— cm" : weighed ? fmt(tag.m_128459_("Weight")) + " kg" : "— kg";
            big(graphics, value, x + 12, 100, ACCENT);
            fit(graphics, "Weight: " + (weighed ? fmt(tag.m_128459_("Weight")) + " kg" : "not weighed"), x + 12, 133, w - 24, MUTED); fit(graphics, "Length: " + (measured ? fmt(tag.m_128459_("Length")) + " cm" : "not measured"), x + 12, 149, w - 24, MUTED); fit(graphics, Catalog.fishSex(tag.m_128461_("Sex")) + " · " + tag.m_128451_("Age") + " years", x + 12, 166, w - 24, MUTED);
    }
}

/*
 * Drives three workshop tabs chosen by `page`. Service shows the rod and ten part slots, and the
 * selected one drives Repair and Lubricate. Rig assembly frames the active part slots, shows
 * validation and strength, and adds feeder or depth buttons that depend on the rod's method.
 * Groundbait picks a mix profile. Each tab's buttons exist only after a rebuild. For that reason
 * `page(int)` stores the tab in the menu, tells the server, and then rebuilds. The selected part
 * and profile stay on the client and are sent only as arguments of the actions.
 */
package pl.talrilia.client.screen;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import pl.talrilia.client.FishingScreen;
import pl.talrilia.core.Gear;
import pl.talrilia.menu.FishingMenu;

/** Tabbed workshop: equipment service, rig assembly with labelled slots, and groundbait preparation. */
public final class WorkshopScreen extends FishingScreen {
    /**
     * Order matches `parts` slot indices 0 to 9 and the first ten menu slots labelled on the rig
     * page. Index 0, the reel, is the slot the Lubricate button checks.
     */
    private static final String[] PARTS = {"Reel","Line","Leader","Hook","Sinker","Float","Feeder","Bait","Artificial","Accessories"};
    private static final String[] PROCESSES = {"Lake","Method","Carp"};
    /**
     * `component` is -1 for the rod and 0 to 9 for a part slot; `process` indexes PROCESSES and is
     * the argument of the mix request.
     */
    private int component = -1, process, page;
    /**
     * Only assigned when the service page is built, and only read when that page is drawn.
     */
    private ActionButton repair, service;

    public WorkshopScreen(FishingMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
    }

    private ItemStack selected() {
        return component < 0 ? f_97732_.rod() : f_97732_.parts.m_8020_(component);
    }

    /**
     * Sets the tab locally, in the menu and on the server, then rebuilds, since `createContent`
     * builds only the current tab's buttons.
     */
    private void page(int value) {
        page = value;
        f_97732_.workshopPage = value;
        send("workshop_page", value, 0);
        rebuildContent();
    }

    @Override
    protected void createContent() {
        button("Equipment Service", "Repair and maintain gear.", 18, 49, 112, () -> page(0));
        button("Rig Assembly", "Place parts in the labelled slots.", 140, 49, 112, () -> page(1));
        button("Prepare Groundbait", "Mix a base, bait, additives and water.", 262, 49, 112, () -> page(2));

        if (page == 0) {
            // Eleven buttons on a six-column grid: i 0 is the rod, i 1 to 10 are parts. For
            // example, i = 7 lands at column 1, row 1, which is x 78 and y 139.
            for (int i = 0; i < 11; i++) {
                // Captured as i - 1 so the rod button stores -1, the value `selected()` treats as
                // the rod.
                int index = i - 1;
                button(i == 0 ? "Rod" : PARTS[i-1], "Select a part.", 18 + i % 6 * 60, 98 + i / 6 * 41, 56, () -> component = index);
            }
            repair = button("Repair", "Consumes a repair kit.", 18, 211, 112, () -> send("repair", component, 0));
            service = button("Lubricate", "Consumes reel grease.", 140, 211, 112, () -> send("service", 0, 0));
        } else if (page == 1) {
            button("Save", "Save this rod's setup.", 18, 215, 80, () -> send("save", 0, 0));
            button("Restore", "Uses parts from your inventory.", 104, 215, 80, () -> send("load", 0, 0));
            String method = Gear.baseMethod(f_97732_.rod());
            // The two method checks exclude each other, so the feeder buttons and the depth
            // buttons never share the 190 and 286 positions.
            if (method.equals("feeder") || method.equals("carp")) {
                button("Feeder +", "Fill with mix from your inventory.", 190, 215, 90, () -> send("fill_feeder", 0, 0));
                button("PVA +", "Fill the fitted bag or mesh.", 286, 215, 90, () -> send("fill_pva", 0, 0));
            }
            if (method.equals("float")) {
                // Depth is read at click time, raised by 0.5 m and sent in tenths: 1.2 m is sent
                // as 17.
                button("Depth +", "Increase depth by half a metre.", 190, 215, 90, () -> send("rig_depth", (int) Math.round((f_97732_.snapshot.m_128469_("Terminal").m_128459_("Depth") + .5) * 10), 0));
                // Lowered by 0.5 m but not below 0.2 m: 0.6 m is sent as 2, not 1.
                button("Depth -", "Decrease depth by half a metre.", 286, 215, 90, () -> send("rig_depth", (int) Math.round(Math.max(.2, f_97732_.snapshot.m_128469_("Terminal").m_128459_("Depth") - .5) * 10), 0));
            }
        } else {
            for (int i = 0; i < 3; i++) {
                int index = i;
                button(PROCESSES[i], "Select a preset mix profile.", 18 + i * 120, 161, 112, () -> process = index);
            }
            button("Prepare Mix", "Uses the slotted ingredients; the result goes into your inventory.", 104, 211, 184, () -> send("mix", process, 0));
        }
    }

    @Override
    protected void drawContent(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        FishingMenu menu = f_97732_;
        if (page == 0) {
            for (int i = 0; i < 11; i++) {
                // Icons sit 19 px right of and 20 px above their button. The thin bar under a
                // button marks it when `component` equals i - 1.
                item(graphics, i == 0 ? menu.rod() : menu.parts.m_8020_(i-1), 37 + i % 6 * 60, 78 + i / 6 * 41);
                if (component == i - 1) graphics.m_280509_(f_97735_ + 20 + i % 6 * 60, f_97736_ + 120 + i / 6 * 41, f_97735_ + 72 + i % 6 * 60, f_97736_ + 122 + i / 6 * 41, 0xFF77D9B9);
            }
            ItemStack item = selected();
            // Repair is enabled only for a present item below 99.5% condition.
            repair.f_93623_ = !item.m_41619_() && Gear.condition(item) < .995;
            // Lubricate needs something in parts slot 0, the reel slot.
            service.f_93623_ = !menu.parts.m_8020_(0).m_41619_();
            fit(graphics, item.m_41619_() ? "Select a rod or part first." : item.m_41786_().getString(), 18, 173, 356, TEXT);
            bar(graphics, Gear.condition(item), 18, 188, 356, ACCENT);
            CompoundTag terminal = menu.snapshot.m_128469_("Terminal"), gear = menu.snapshot.m_128469_("Equipment");
            fit(graphics, "Condition " + Math.round(Gear.condition(item) * 100.0) + "% · spool " + fmt(gear.m_128459_("SpoolMeters"))
                    + " m · depth " + fmt(terminal.m_128459_("Depth")) + " m · ballast " + fmt(terminal.m_128459_("Ballast")) + " g", 18, 198, 356, MUTED);
        } else if (page == 1) {
            for (int i = 0; i < 10; i++) {
                Slot slot = menu.f_38839_.get(i);
                // Only active slots get a label and a frame.
                if (slot.m_6659_()) {
                    fit(graphics, PARTS[i], slot.f_40220_ - 17, slot.f_40221_ - 17, 60, MUTED);
                    // Two fills form a frame: an outer rectangle one pixel larger on each side,
                    // then a darker inner one.
                    graphics.m_280509_(f_97735_ + slot.f_40220_ - 2, f_97736_ + slot.f_40221_ - 2, f_97735_ + slot.f_40220_ + 19, f_97736_ + slot.f_40221_ + 19, 0xFF405C54);
                    graphics.m_280509_(f_97735_ + slot.f_40220_ - 1, f_97736_ + slot.f_40221_ - 1, f_97735_ + slot.f_40220_ + 18, f_97736_ + slot.f_40221_ + 18, 0xFF101C24);
                }
            }
            String message = menu.snapshot.m_128461_("Validation");
            // An empty Validation string means the rig passed; any text is shown as a warning.
            fit(graphics, message.isEmpty() ? "Rig ready to cast." : message, 18, 180, 356, message.isEmpty() ? ACCENT : WARNING);
            text(graphics, "Strength: " + fmt(menu.snapshot.m_128459_("Strength")) + " kg", 18, 196, TEXT);
        } else {
            text(graphics, "Select a profile. Water is adjusted automatically.", 18, 137, MUTED);
            String[] labels = {"Base", "Bait", "Additive", "Water"};
            for (int i = 0; i < 4; i++) {
                // Menu slots 10 to 13 hold the ingredients in the order of `labels`; their labels
                // share one fixed y.
                Slot slot = menu.f_38839_.get(10 + i);
                fit(graphics, labels[i], slot.f_40220_ - 17, 82, 76, MUTED);
                graphics.m_280509_(f_97735_ + slot.f_40220_ - 2, f_97736_ + slot.f_40221_ - 2, f_97735_ + slot.f_40220_ + 18, f_97736_ + slot.f_40221_ + 18, 0xFF405C54);
                graphics.m_280509_(f_97735_ + slot.f_40220_ - 1, f_97736_ + slot.f_40221_ - 1, f_97735_ + slot.f_40220_ + 17, f_97736_ + slot.f_40221_ + 17, 0xFF101C24);
            }
            // Underline under the selected profile button, offset 2 px inside the button's x of 18
            // + process * 120.
            graphics.m_280509_(f_97735_ + 20 + process * 120, f_97736_ + 183, f_97735_ + 126 + process * 120, f_97736_ + 185, 0xFF77D9B9);
        }
    }
}

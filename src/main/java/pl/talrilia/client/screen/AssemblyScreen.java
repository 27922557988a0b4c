/*
 * Rod assembly screen with two views switched by the presets flag. The parts view labels and
 * frames the ten part slots and shows condition bars, validation text, strength, spool and depth.
 * It also adds buttons that depend on Gear.baseMethod of the rod. The presets view replaces all of
 * this with five save and restore rows. createContent tells the menu through showParts whether
 * part slots belong to the current view, and both methods branch on the same flag.
 */
package pl.talrilia.client.screen;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

import pl.talrilia.client.FishingScreen;
import pl.talrilia.core.Gear;
import pl.talrilia.menu.FishingMenu;

public final class AssemblyScreen extends FishingScreen {
    /**
     * Ordered to match part slots 0 to 9 of the menu's slot list.
     */
    private static final String[] LABELS = {"Reel", "Line", "Leader", "Hook", "Sinker", "Float", "Feeder", "Bait", "Artificial", "Accessory"};
    private boolean presets;

    public AssemblyScreen(FishingMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override
    protected void createContent() {
        f_97732_.showParts = !presets;
        if (presets) {
            for (int i = 0; i < 5; i++) {
                int index = i;
                button("Save " + (i + 1), "Save the fitted parts without duplicating items.", 18, 53 + i * 30, 82, () ->
                        send("save", index, 0));
                button("Restore", "Fit the saved parts from your inventory.", 292, 53 + i * 30, 84, () ->
                        send("load", index, 0));
            }
            // createContent branches on presets, so the flag is flipped before rebuildContent.
            button("Back to Assembly", "Show the rod's fitted parts.", 104, 207, 184, () -> {
                presets = false;
                rebuildContent();
            });
            return;
        }
        button("Saved Presets", "Save and restore this rod's rigs.", 18, 201, 358, () -> {
            presets = true;
            rebuildContent();
        });
        String method = Gear.baseMethod(f_97732_.rod());
        // Feeder and carp rods get both fill buttons, only feeder rods can also get Remove Tip,
        // and only float rods get depth buttons, so the buttons at x 202 never overlap.
        if (method.equals("feeder") || method.equals("carp")) {
            button("Feeder +", "Fill the feeder with mix from your inventory.", 18, 222, 86, () ->
                    send("fill_feeder", 0, 0));
            button("PVA +", "Fill a PVA bag or mesh.", 110, 222, 86, () -> send("fill_pva", 0, 0));
        }
        if (method.equals("float")) {
            // Depth is read at click time and sent in tenths of a metre: 1.2 m becomes 17.
            button("Depth +", "Increase depth by 0.5 m.", 202, 222, 86, () ->
                    send("rig_depth", (int) Math.round((f_97732_.snapshot.m_128469_("Terminal")
                            .m_128459_("Depth") + 0.5) * 10), 0));
            button("Depth -", "Decrease depth by 0.5 m.", 294, 222, 82, () ->
                    send("rig_depth", (int) Math.round(Math.max(0.2,
                            f_97732_.snapshot.m_128469_("Terminal").m_128459_("Depth") - 0.5) * 10), 0));
        }
        if (method.equals("feeder") && f_97732_.rod().m_41784_().m_128441_("Tip")) {
            button("Remove Tip", "Returns to your inventory; the feeder keeps its standard tip.", 202, 222, 174,
                    () -> send("remove_tip", 0, 0));
        }
    }

    @Override
    protected void drawContent(GuiGraphics g, int mx, int my, float partial) {
        if (presets) {
            CompoundTag savedPresets = f_97732_.snapshot.m_128469_("Presets");
            for (int i = 0; i < 5; i++) {
                boolean saved = savedPresets.m_128441_("Preset" + i);
                fit(g, saved ? "Saved rig " + (i + 1) : "Empty Preset", 112, 60 + i * 30, 172,
                        saved ? ACCENT : MUTED);
            }
            return;
        }
        for (int i = 0; i < 10; i++) {
            Slot slot = f_97732_.f_38839_.get(i);
            // Slots that m_6659_ rejects get no label, frame or bar.
            if (!slot.m_6659_()) {
                continue;
            }
            fit(g, LABELS[i], slot.f_40220_ - 17, slot.f_40221_ - 17, 60, MUTED);
            // A lighter frame marks slots that Gear.unlocked allows given the current parts;
            // locked slots stay dark.
            boolean available = Gear.unlocked(f_97732_.parts.getItems(), i);
            g.m_280509_(f_97735_ + slot.f_40220_ - 2, f_97736_ + slot.f_40221_ - 2,
                    f_97735_ + slot.f_40220_ + 19, f_97736_ + slot.f_40221_ + 19,
                    available ? 0xFF4F766E : 0xFF2C3941);
            g.m_280509_(f_97735_ + slot.f_40220_ - 1, f_97736_ + slot.f_40221_ - 1,
                    f_97735_ + slot.f_40220_ + 18, f_97736_ + slot.f_40221_ + 18,
                    0xFF101C24);
            // Condition bars appear only where m_41619_ is false for the slot's stack.
            if (!f_97732_.parts.m_8020_(i).m_41619_()) {
                bar(g, Gear.condition(f_97732_.parts.m_8020_(i)),
                        slot.f_40220_, slot.f_40221_ + 20, 17, ACCENT);
            }
        }
        String validation = f_97732_.snapshot.m_128461_("Validation");
        // An empty Validation string means the rig is ready; any other text is shown in the
        // warning colour.
        fit(g, validation.isEmpty() ? "Rig ready. Close the window and right-click to cast." : validation,
                18, 156, 358, validation.isEmpty() ? ACCENT : WARNING);
        text(g, "Strength: " + fmt(f_97732_.snapshot.m_128459_("Strength")) + " kg", 18, 172, TEXT);
        CompoundTag terminal = f_97732_.snapshot.m_128469_("Terminal");
        CompoundTag equipment = f_97732_.snapshot.m_128469_("Equipment");
        fit(g, "Line spools automatically · spool " + fmt(equipment.m_128459_("SpoolMeters"))
                + " m · depth " + fmt(terminal.m_128459_("Depth")) + " m", 18, 187, 358, MUTED);
    }
}

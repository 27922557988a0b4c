/*
 * Controls a shelter device: four buttons send door, rest, camp and pack actions. Each frame
 * drawContent reads the snapshot's Device tag to print protection, comfort and rest state, and
 * relabels the door and rest buttons. It also shades the eighteen storage slots so that those
 * above StorageCapacity appear locked.
 */
package pl.talrilia.client.screen;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

import pl.talrilia.client.FishingScreen;
import pl.talrilia.menu.FishingMenu;

public final class ShelterScreen extends FishingScreen {
    /**
     * Kept as fields so drawContent can change their labels to follow the device state.
     */
    private ActionButton door, rest;

    public ShelterScreen(FishingMenu menu, Inventory inventory, Component title) { super(menu, inventory, title); }

    @Override protected void createContent() {
        door = button("Entrance", "Open or close the entrance. Umbrellas have a fold-down cover.", 18, 160, 172, () -> send("door", 0, 0));
        rest = button("Rest", "Rest restores food and health, and temporarily improves bite chance.", 204, 160, 172, () -> send("rest", 0, 0));
        button("Save Camp", "Set a safe respawn point near the shelter.", 18, 187, 172, () -> send("camp", 0, 0));
        button("Pack Shelter", "Empty the storage first. The shelter returns to your inventory.", 204, 187, 172, () -> send("pack", 0, 0));
    }

    @Override protected void drawContent(GuiGraphics g, int mx, int my, float pt) {
        CompoundTag d = f_97732_.snapshot.m_128469_("Device");
        int capacity = d.m_128451_("StorageCapacity");
        fit(g, d.m_128461_("Name"), 18, 52, 358, ACCENT);
        text(g, "CAMP STORAGE \u00b7 " + capacity + " positions", 18, 68, MUTED);
        // Storage slots start at menu index 14; slots beyond the capacity are shown as locked.
        for (int i = 0; i < 18; i++) {
            Slot slot = f_97732_.f_38839_.get(14 + i);
            // Slots within capacity get the lighter frame colour and locked ones the darker.
            int fill = i < capacity ? 0xFF3D5961 : 0xFF223039;
            // Slot positions are relative to the panel, so the panel origin is added. The outer
            // fill is 20 pixels square around the 16-pixel slot, and the inner fill leaves a
            // one-pixel frame.
            g.m_280509_(f_97735_ + slot.f_40220_ - 2, f_97736_ + slot.f_40221_ - 2, f_97735_ + slot.f_40220_ + 18, f_97736_ + slot.f_40221_ + 18, fill);
            g.m_280509_(f_97735_ + slot.f_40220_ - 1, f_97736_ + slot.f_40221_ - 1, f_97735_ + slot.f_40220_ + 17, f_97736_ + slot.f_40221_ + 17, 0xFF14222C);
            // text takes panel-relative coordinates, so only the slot position is added here,
            // unlike the direct fills above.
            if (i >= capacity) text(g, "\u00d7", slot.f_40220_ + 5, slot.f_40221_ + 4, MUTED);
        }
        text(g, "Rain protection: " + d.m_128451_("RainProtection") + "%", 18, 112, MUTED);
        text(g, "Comfort: " + d.m_128451_("Comfort") + "% \u00b7 rests: " + d.m_128451_("RestCount"), 18, 128, MUTED);
        // An active focus is checked first, then a pending rest countdown; rest is offered only
        // when both are clear.
        String state = d.m_128471_("CampFocus") ? "Focus active: " + d.m_128451_("FocusSeconds") + " s \u00b7 +" + d.m_128451_("FocusPercent") + "% bite chance" : d.m_128451_("RestIn") > 0 ? "Next rest in " + d.m_128451_("RestIn") + " s" : "Rest available";
        fit(g, state, 18, 144, 358, d.m_128471_("CampFocus") ? ACCENT : MUTED);
        rest.m_93666_(Component.m_237113_(d.m_128471_("CampFocus") ? "Focus Active" : "Rest"));
        door.m_93666_(Component.m_237113_(d.m_128471_("DoorOpen") ? "Close Cover" : "Open Cover"));
    }
}

/*
 * Lists a rod stand's positions, one row each, with alarm, indicator and pick-up buttons that send
 * the position index. createContent reads the number of positions from the device tier.
 * drawContent relies on the button lists having that length as it reads each station's state from
 * the snapshot.
 */
package pl.talrilia.client.screen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import pl.talrilia.client.FishingScreen;
import pl.talrilia.menu.FishingMenu;
import pl.talrilia.world.DeviceEntity;

public final class StandScreen extends FishingScreen {
    /**
     * The button lists are rebuilt to this size in the same step, so drawContent can index them up
     * to capacity.
     */
    private int capacity;
    private final List<ActionButton> alarmButtons = new ArrayList<>(), takeButtons = new ArrayList<>(), indicatorButtons = new ArrayList<>();

    public StandScreen(FishingMenu menu, Inventory inventory, Component title) { super(menu, inventory, title); }

    @Override protected void createContent() {
        takeButtons.clear(); alarmButtons.clear(); indicatorButtons.clear();
        // The stand's tier is the number of rod positions it offers.
        capacity = f_96541_.f_91073_.m_7702_(f_97732_.devicePos) instanceof DeviceEntity device ? device.product().tier() : 1;
        for (int i = 0; i < capacity; i++) {
            int index = i;
            alarmButtons.add(button("Bite Alarm", "Configure the alarm fitted to this position.", 180, 58 + i * 33, 88, () -> send("alarm_panel", index, 0)));
            takeButtons.add(button("Pick Up", "Move this rod to your inventory and continue fishing by hand.", 328, 58 + i * 33, 48, () -> send("take", index, 0)));
            indicatorButtons.add(button("Ind.", "Remove the swinger or hanger from this position.", 274, 58 + i * 33, 48, () -> send("remove_indicator", index, 0)));
        }
    }

    @Override protected void drawContent(GuiGraphics g, int mx, int my, float pt) {
        ListTag rows = f_97732_.snapshot.m_128469_("Device").m_128437_("Stations", 10);
        for (int i = 0; i < capacity; i++) {
            card(g, 18, 53 + i * 33, 154, 28);
            // A missing station becomes an empty tag, so its buttons are disabled and its label
            // shows only the number.
            CompoundTag row = i < rows.size() ? rows.m_128728_(i) : new CompoundTag();
            alarmButtons.get(i).f_93623_ = row.m_128471_("MountedAlarm");
            indicatorButtons.get(i).f_93623_ = row.m_128471_("Indicator");
            // Pick Up needs an actual rod; an empty row or the "Empty position" text disables it.
            takeButtons.get(i).f_93623_ = !row.m_128456_() && !row.m_128461_("Rod").equals("Empty position");
            fit(g, (i + 1) + ". " + row.m_128461_("Rod"), 27, 58 + i * 33, 140, TEXT);
            CompoundTag fight = row.m_128469_("Fight");
            // No fight tag means nothing has been cast. Phase -1 means on land, 2 a bite and 3 or
            // more a hooked fish; any other phase shows the rig in water.
            String state = fight.m_128456_() ? "Cast by hand, then place the rod"
                    : fight.m_128451_("Phase") == -1 ? "Rig on land - pick up and retrieve"
                    : fight.m_128451_("Phase") == 2 ? "BITE - pick up the rod and strike"
                    : fight.m_128451_("Phase") >= 3 ? "Fish on the Rig" : "Rig in Water";
            fit(g, state, 27, 69 + i * 33, 140, fight.m_128451_("Phase") == 2 ? WARNING : MUTED);
        }
    }
}

/*
 * Lets the player choose which rest position on the opened device gets an alarm. createContent
 * adds one button per position of the DeviceEntity at devicePos. drawContent enables each button
 * from the matching Stations row of the snapshot and shows that row's alarm or rod.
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

public final class AlarmMountScreen extends FishingScreen {
    private final List<ActionButton> places = new ArrayList<>();

    public AlarmMountScreen(FishingMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override
    protected void createContent() {
        places.clear();
        // Capacity is read once per build; without a DeviceEntity at devicePos it is 0 and no
        // buttons appear.
        int capacity = f_96541_.f_91073_.m_7702_(f_97732_.devicePos)
                instanceof DeviceEntity d ? d.capacity() : 0;
        for (int i = 0; i < capacity; i++) {
            int slot = i;
            // Buttons send the zero-based slot, while the labels count from 1.
            places.add(button("Position " + (i + 1), "Fit an alarm at this rod's front rest.",
                    254, 78 + i * 30, 122, () -> send("mount_alarm", slot, 0)));
        }
    }

    @Override
    protected void drawContent(GuiGraphics g, int mx, int my, float partial) {
        fit(g, "Select a position on the rest's front bar.", 18, 55, 358, MUTED);
        ListTag rows = f_97732_.snapshot.m_128469_("Device").m_128437_("Stations", 10);
        for (int i = 0; i < places.size(); i++) {
            // A row past the end of Stations becomes a new empty tag, so the index never runs past
            // the list.
            CompoundTag row = i < rows.size() ? rows.m_128728_(i) : new CompoundTag();
            boolean occupied = row.m_128471_("MountedAlarm");
            // A position is selectable only when its row is not reported empty by m_128456_ and
            // has no MountedAlarm.
            places.get(i).f_93623_ = !row.m_128456_() && !occupied;
            card(g, 18, 76 + i * 30, 224, 26);
            fit(g, "Position " + (i + 1) + (occupied ? " · occupied" : " · available"),
                    27, 80 + i * 30, 204, occupied ? MUTED : ACCENT);
            fit(g, occupied ? row.m_128461_("Alarm") : row.m_128461_("Rod"), 27, 91 + i * 30, 204, MUTED);
        }
    }
}

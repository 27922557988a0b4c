/*
 * Settings screen for one alarm on a device: volume, tone, sensitivity, LED colour, charging, a
 * sound test and picking up the resting rod. createContent seeds the sliders from the AlarmState
 * for the device at devicePos and alarmBay(), and each setting control sends an alarm action with
 * a numeric code. drawContent reads the Device tag of the snapshot every frame for the battery,
 * the selected LED and whether a rod is resting.
 */
package pl.talrilia.client.screen;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import pl.talrilia.client.FishingScreen;
import pl.talrilia.menu.FishingMenu;
import pl.talrilia.world.AlarmState;
import pl.talrilia.world.DeviceEntity;

public final class AlarmScreen extends FishingScreen {
    private ActionButton take;
    /**
     * The index matches both the LED button number minus one and the Led value in the snapshot.
     */
    private static final int[] COLORS = {0x63B9A9, 0x91BEE5, 0xD5B775, 0xB594D2, 0xE38873};

    public AlarmScreen(FishingMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override
    protected void createContent() {
        DeviceEntity d = f_96541_.f_91073_.m_7702_(f_97732_.devicePos)
                instanceof DeviceEntity device ? device : null;
        // Without a DeviceEntity there is no state, so the sliders start at 60, 60 and 50.
        AlarmState alarm = d == null ? null : AlarmState.of(d, f_97732_.alarmBay());
        // The second argument of each alarm action selects the setting: 0 volume, 1 tone, 2
        // sensitivity, 3 LED colour, 4 charge.
        slider("Volume", "Volume of this alarm.", 18, 58, 220,
                alarm == null ? 60 : alarm.volume(), v -> send("alarm", 0, v));
        slider("Tone", "Signal pitch; preview it with the Test button.", 18, 86, 220,
                alarm == null ? 60 : alarm.tone(), v -> send("alarm", 1, v));
        slider("Sensitivity", "Signal frequency during a bite.", 18, 114, 220,
                alarm == null ? 50 : alarm.sensitivity(), v -> send("alarm", 2, v));
        for (int i = 0; i < 5; i++) {
            int color = i;
            button("● " + (i + 1), "The alarm's LED colour.", 18 + i * 44, 160, 40,
                    () -> send("alarm", 3, color));
        }
        button("Charge", "Consumes 1 redstone from your inventory.", 254, 103, 122,
                () -> send("alarm", 4, 0));
        button("Test Sound", "Play the signal at the current volume and tone.", 254, 151, 122,
                () -> send("alarm_test", 0, 0));
        take = button("Pick Up Rod", "Pick up the resting rod while keeping its rig cast.",
                254, 184, 122, () -> send("take", 0, 0));
    }

    @Override
    protected void drawContent(GuiGraphics g, int mx, int my, float partial) {
        CompoundTag d = f_97732_.snapshot.m_128469_("Device");
        ListTag stations = d.m_128437_("Stations", 10);
        // Only the first station is checked; an empty list or a Rod text of Empty position
        // disables pick-up.
        take.f_93623_ = !stations.isEmpty()
                && !stations.m_128728_(0).m_128461_("Rod").equals("Empty position");
        card(g, 250, 54, 126, 43);
        text(g, "BATTERY", 261, 63, MUTED);
        // Integer division by 240: a Battery value of 12000 shows 50%, and any value below 240
        // shows 0%.
        text(g, d.m_128451_("Battery") / 240 + "%", 261, 80, ACCENT);
        text(g, "LED Colour", 18, 146, MUTED);
        for (int i = 0; i < 5; i++) {
            g.m_280509_(f_97735_ + 27 + i * 44, f_97736_ + 182, f_97735_ + 49 + i * 44,
                    f_97736_ + 185, 0xFF000000 | COLORS[i]);
            // A bar above the button marks the colour whose index equals Led.
            if (i == d.m_128451_("Led")) {
                g.m_280509_(f_97735_ + 22 + i * 44, f_97736_ + 156, f_97735_ + 54 + i * 44,
                        f_97736_ + 158, 0xFF000000 | COLORS[i]);
            }
        }
        // A negative alarmBay means the alarm is on a bankstick; otherwise the zero-based bay is
        // shown counting from 1.
        text(g, f_97732_.alarmBay() >= 0
                        ? "Attached to rod " + (f_97732_.alarmBay() + 1)
                        : "Alarm on a Bankstick",
                18, 198, MUTED);
        fit(g, take.f_93623_ ? "Rod Resting" : "Right-click with a rod: place",
                254, 211, 122, take.f_93623_ ? ACCENT : MUTED);
    }
}

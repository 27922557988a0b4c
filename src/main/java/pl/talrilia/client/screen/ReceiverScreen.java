/*
 * Shows up to five paired alarm channels, each with a Remove button, plus a volume slider and a
 * charge button. createContent builds the widgets once and reads the starting volume from the
 * source stack's tag. drawContent re-reads the menu snapshot every frame to label each channel and
 * to enable only the Remove buttons whose channel exists.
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

public final class ReceiverScreen extends FishingScreen {
    private final List<ActionButton> removeButtons = new ArrayList<>();

    public ReceiverScreen(FishingMenu menu, Inventory inventory, Component title) { super(menu, inventory, title); }

    @Override protected void createContent() {
        removeButtons.clear();
        for (int i = 0; i < 5; i++) {
            int index = i;
            removeButtons.add(button("Remove", "Unpair only this alarm.", 318, 54 + i * 25, 58, () -> send("unpair", index, 0)));
        }
        CompoundTag settings = f_97732_.source().m_41784_();
        // When the tag has no Volume key, the slider starts at 60; each value the slider reports
        // is sent to the server.
        slider("Volume", "Notification volume for this receiver.", 18, 198, 220, settings.m_128441_("Volume") ? settings.m_128451_("Volume") : 60, value -> send("receiver_volume", value, 0));
        button("Charge", "Requires 1 redstone in your inventory.", 254, 198, 122, () -> send("charge", 0, 0));
    }

    @Override protected void drawContent(GuiGraphics g, int mx, int my, float pt) {
        CompoundTag receiver = f_97732_.snapshot.m_128469_("Receiver");
        ListTag channels = receiver.m_128437_("Channels", 10);
        for (int i = 0; i < 5; i++) {
            // Rows past the end of the channel list stay visible, but their Remove button is
            // disabled.
            removeButtons.get(i).f_93623_ = i < channels.size();
            card(g, 18, 52 + i * 25, 292, 22);
            if (i >= channels.size()) {
                text(g, "- unpaired channel", 27, 59 + i * 25, MUTED);
                continue;
            }
            CompoundTag c = channels.m_128728_(i);
            // A Bay of zero or more names the rod position counted from 1, so Bay 0 reads "Rod 1";
            // otherwise the row number is used.
            String label = c.m_128441_("Bay") && c.m_128451_("Bay") >= 0 ? "Rod " + (c.m_128451_("Bay") + 1) : "Alarm " + (i + 1);
            // Offline is checked before bite; the battery is divided by 240, so 12000 shows 50%.
            String value = !c.m_128471_("Online") ? "Out of Range" : c.m_128471_("Bite") ? "BITE \u00b7 " + label : label + " \u00b7 battery " + c.m_128451_("Battery") / 240 + "%";
            fit(g, value, 27, 59 + i * 25, 274, c.m_128471_("Bite") ? WARNING : c.m_128471_("Online") ? ACCENT : MUTED);
        }
        // The receiver shows what remains: 100 minus Battery/240, floored at zero, so 6000 reads
        // 75% and anything from 24000 up reads 0%.
        text(g, "Battery " + Math.max(0, 100 - receiver.m_128451_("Battery") / 240) + "% \u00b7 range " + receiver.m_128451_("Range") + " m", 18, 184, MUTED);
    }
}

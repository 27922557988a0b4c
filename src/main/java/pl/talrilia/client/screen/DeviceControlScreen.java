/*
 * Shows one shared control screen for the chair, light and shelter modes. The menu's mode picks
 * the button label, the action sent and the description text. Light mode also shows ON or OFF,
 * read from the menu snapshot.
 */
package pl.talrilia.client.screen;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import pl.talrilia.client.FishingScreen;
import pl.talrilia.menu.FishingMenu;
import pl.talrilia.menu.UiMode;

public final class DeviceControlScreen extends FishingScreen {
    public DeviceControlScreen(FishingMenu menu, Inventory inventory, Component title) { super(menu, inventory, title);
    }
    @Override protected void createContent() {
        // Label and action are chosen by the same two mode tests and must change together. Any
        // mode other than LIGHT or SHELTER falls through to "Rest" and "rest".
        String label = f_97732_.mode == UiMode.LIGHT ? "Toggle" : f_97732_.mode == UiMode.SHELTER ? "Set Camp Point" : "Rest";
        String action = f_97732_.mode == UiMode.LIGHT ? "light" : f_97732_.mode == UiMode.SHELTER ? "camp" : "rest";
        // The action string is fixed when the buttons are created, so each screen instance sends
        // one action only.
        button(label, "Use only the indicated equipment.", 76, 177, 240, () -> send(action, 0, 0));
    }
    @Override protected void drawContent(GuiGraphics graphics, int mouseX, int mouseY, float partial) {
        card(graphics, 18, 54, 358, 105);
        String description = f_97732_.mode == UiMode.LIGHT ? "Control this station's lighting." : f_97732_.mode == UiMode.SHELTER ? "Save a respawn point near your camp." : "Rest in this chair by the water.";
        wrap(graphics, description, 30, 71, 334, TEXT);
        // Only LIGHT mode reads the snapshot, using the "Enabled" flag inside its "Device"
        // compound.
        if (f_97732_.mode == UiMode.LIGHT) big(graphics, f_97732_.snapshot.m_128469_("Device").m_128471_("Enabled") ? "ON" : "OFF", 30, 112, ACCENT);
    }
}

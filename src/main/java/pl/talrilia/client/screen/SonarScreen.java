/*
 * Draws a 9 by 9 depth map around the boat from int arrays in the Boat tag; depth numbers and fish
 * marks appear only with sonar. It also shows battery, cargo and control state. With GPS, a left
 * click on the map sends a waypoint offset from the centre cell, where the boat sits.
 */
package pl.talrilia.client.screen;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import pl.talrilia.client.FishingScreen;
import pl.talrilia.menu.FishingMenu;

public final class SonarScreen extends FishingScreen {
    public SonarScreen(FishingMenu menu, Inventory inventory, Component title) { super(menu, inventory, title); }
    @Override protected void createContent() {
        button("Back to Remote", "Close sonar and steer the boat with WASD.", 240, 196, 136, this::m_7379_);
    }

    @Override protected void drawContent(GuiGraphics g, int mx, int my, float pt) {
        CompoundTag boat = f_97732_.snapshot.m_128469_("Boat");
        int[] depth = boat.m_128465_("Depths"), fish = boat.m_128465_("Fish"), water = boat.m_128465_("Water");
        boolean sonar = boat.m_128471_("Sonar");
        for (int z = 0; z < 9; z++) for (int x = 0; x < 9; x++) {
            // Cells are stored row by row, so x 3, z 2 is index 21; a cell past the end of the
            // array reads as depth 0.
            int i = z * 9 + x, d = i < depth.length ? depth[i] : 0;
            // Dry cells are drawn as land; water gets darker the deeper it is.
            int color = d == 0 && (i >= water.length || water[i] <= 0) ? 0xFF3C4E42 : 0xFF0D0000 | Math.max(25, 110 - d * 3) << 8 | Math.max(50, 160 - d * 3);
            int px = f_97735_ + 18 + x * 22, py = f_97736_ + 54 + z * 18;
            g.m_280509_(px, py, px + 21, py + 17, color);
            if (sonar && d > 0) g.m_280056_(f_96547_, String.valueOf(d), px + 3, py + 4, 0xB4D3D6, false);
            // A small dot in the cell's top-right corner marks fish.
            if (sonar && i < fish.length && fish[i] > 0) g.m_280509_(px + 16, py + 2, px + 19, py + 5, 0xFFFFCE82);
        }
        // Boat marker in the centre cell of the grid.
        int cx = f_97735_ + 18 + 4 * 22 + 8, cy = f_97736_ + 54 + 4 * 18 + 7;
        g.m_280509_(cx, cy, cx + 5, cy + 5, 0xFFEAEFE5);
        // Battery is stored as a fraction, so 0.42 shows as 42%.
        text(g, "Battery", 240, 59, MUTED); big(g, (int) (boat.m_128457_("Battery") * 100) + "%", 240, 75, ACCENT);
        text(g, sonar ? "Sonar active" : "No sonar", 240, 108, sonar ? ACCENT : WARNING);
        text(g, "Cargo: " + boat.m_128451_("Cargo"), 240, 126, TEXT);
        text(g, boat.m_128471_("Auto") ? "Autopilot active" : "Manual Control", 240, 144, MUTED);
        wrap(g, boat.m_128471_("GPS") ? "Click a map cell to set a GPS waypoint." : "No GPS module.", 240, 163, 130, MUTED);
    }

    @Override public boolean m_6375_(double mx, double my, int button) {
        // Converts the mouse position to panel coordinates by undoing uiScale and subtracting the
        // panel origin.
        double sx = mx / uiScale - f_97735_, sy = my / uiScale - f_97736_;
        // The map is nine cells of 22 by 18 pixels, spanning x 18..216 and y 54..216. Clicks while
        // help is shown, without GPS, or with another button go to super.
        if (!f_97732_.showHelp && f_97732_.snapshot.m_128469_("Boat").m_128471_("GPS") && button == 0 && sx >= 18 && sx < 216 && sy >= 54 && sy < 216) {
            // Waypoint is sent as a cell offset from the boat in the centre of the grid.
            send("gps", (int) ((sx - 18) / 22) - 4, (int) ((sy - 54) / 18) - 4); return true;
        }
        return super.m_6375_(mx, my, button);
    }
}

/*
 * Lists the angler's saved catches from the menu snapshot, five per page, with caught and released
 * totals above and a page number below. The Newer and Older buttons only change offset.
 * drawContent reads the History list again on every frame, so the page always shows the latest
 * snapshot.
 */
package pl.talrilia.client.screen;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import pl.talrilia.client.FishingScreen;
import pl.talrilia.data.Catalog;
import pl.talrilia.menu.FishingMenu;

/** Paged catch history. */
public final class HistoryScreen extends FishingScreen {
    /**
     * Index of the first history entry shown; it moves in steps of 5 from 0.
     */
    private int offset;

    public HistoryScreen(FishingMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override
    protected void createContent() {
        button("Newer", "Show the previous page of saved catches.", 18, 201, 110, () ->
            offset = Math.max(0, offset - 5));
        // Moves on only if an entry exists past this page. With 10 entries, offset 5 stays put,
        // because 5 + 5 is not below 10.
        button("Older", "Show the next page of saved catches.", 266, 201, 110, () -> {
            int count = f_97732_.snapshot.m_128469_("Angler").m_128437_("History", 10).size();
            if (offset + 5 < count) {
                offset += 5;
            }
        });
    }

    @Override
    protected void drawContent(GuiGraphics graphics, int mx, int my, float partial) {
        CompoundTag data = f_97732_.snapshot.m_128469_("Angler");
        ListTag history = data.m_128437_("History", 10);
        text(graphics, "Caught: " + data.m_128451_("Caught") + " \u00b7 released: " + data.m_128451_("Released"), 18, 55, ACCENT);
        // With an empty history only this hint appears; the loop below adds no rows.
        if (history.isEmpty()) {
            wrap(graphics, "Your catches will be saved here. Get a ready rig from the shop and cast near water.", 18, 92, 358, MUTED);
        }
        // Draws at most five rows and stops early on the last page.
        for (int i = 0; i < 5 && offset + i < history.size(); i++) {
            CompoundTag entry = history.m_128728_(offset + i);
            card(graphics, 18, 75 + i * 24, 358, 21);
            fit(graphics, Catalog.species(entry.m_128461_("Species")).name()
                + " \u00b7 " + fmt(entry.m_128459_("Weight")) + " kg \u00b7 " + fmt(entry.m_128459_("Length")) + " cm", 27, 81 + i * 24, 340, TEXT);
        }
        // The page number follows offset, so offset 10 shows Page 3.
        text(graphics, "Page " + (offset / 5 + 1), 163, 207, MUTED);
    }
}

/*
 * Species browser with a paged list of five species buttons on the left. For the selected species
 * it shows a preview model turned by the mouse offsets, its weight, depth, temperature and water
 * ranges, and the player's record. The preview FishEntity is built lazily in drawContent and
 * cleared whenever the selection changes.
 */
package pl.talrilia.client.screen;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import pl.talrilia.TalriLia;
import pl.talrilia.client.FishingScreen;
import pl.talrilia.data.Catalog;
import pl.talrilia.entity.FishEntity;
import pl.talrilia.menu.FishingMenu;

public final class AtlasScreen extends FishingScreen {
    /**
     * An index into Catalog.SPECIES; it starts at 0 and is kept across page changes.
     */
    private int selected;
    private int page;
    private FishEntity preview;

    public AtlasScreen(FishingMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override
    protected void createContent() {
        button("<", "Previous species.", 18, 213, 30, () -> {
            page = Math.max(0, page - 1);
            rebuildContent();
        });
        button(">", "Next species.", 96, 213, 30, () -> {
            // With 12 species, pages 0 to 2 exist. On page 2, 15 is not below 12, so paging stops
            // there and the list loop shows only indices 10 and 11.
            if ((page + 1) * 5 < Catalog.SPECIES.size()) {
                page++;
            }
            rebuildContent();
        });
        for (int i = 0; i < 5 && page * 5 + i < Catalog.SPECIES.size(); i++) {
            int index = page * 5 + i;
            button(Catalog.SPECIES.get(index).name(), "View this species and its fishing conditions.", 18, 55 + i * 31, 108,
                    () -> {
                        selected = index;
                        // Clearing preview makes the next draw build a preview for the new
                        // species.
                        preview = null;
                    });
        }
    }

    @Override
    protected void drawContent(GuiGraphics g, int mx, int my, float partial) {
        Catalog.Species s = Catalog.SPECIES.get(selected);
        card(g, 138, 54, 238, 167);
        text(g, s.name(), 150, 65, ACCENT);
        if (preview == null) {
            preview = new FishEntity(TalriLia.FISH.get(), f_96541_.f_91073_);
            CompoundTag data = new CompoundTag();
            data.m_128359_("Species", s.id());
            preview.initialize(data);
        }
        // The preview's tick counter is copied from the local player's, so it advances with game
        // time.
        preview.f_19797_ = f_96541_.f_91074_.f_19797_;
        InventoryScreen.m_274545_(g, f_97735_ + 262, f_97736_ + 131, 40,
                f_97735_ + 262 - mx, f_97736_ + 100 - my, preview);
        fit(g, "Weight: " + s.minWeight() + "–" + s.maxWeight() + " kg", 150, 139, 214, TEXT);
        fit(g, "Depth: " + s.depthMin() + "–" + s.depthMax() + " m", 150, 155, 214, MUTED);
        fit(g, "Temperature: " + s.tempMin() + "–" + s.tempMax() + "°C", 150, 171, 214, MUTED);
        // A species whose saltMin is above 0.5 is listed as saltwater.
        fit(g, "Water: " + (s.saltMin() > .5 ? "saltwater" : "freshwater / brackish"), 150, 187, 214, MUTED);
        fit(g, "Your record: " + fmt(f_97732_.snapshot.m_128469_("Angler")
                .m_128469_("Records").m_128459_(s.id())) + " kg", 150, 203, 214, ACCENT);
    }
}

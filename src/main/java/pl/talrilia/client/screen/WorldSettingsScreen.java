/*
 * Shows four pages of world options, three options per page and three choice buttons per option.
 * Each choice sends the option index and the chosen value 0 to 2. The choice labels depend on the
 * page, so paging rebuilds the buttons. `drawContent` enables every choice only when the
 * snapshot's CanConfigure flag is set and underlines the stored value. The Help button toggles the
 * Hints setting from the snapshot's current value.
 */
package pl.talrilia.client.screen;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import pl.talrilia.client.FishingScreen;
import pl.talrilia.menu.FishingMenu;
import pl.talrilia.world.WorldOption;

/** World settings screen showing three options per page. */
public final class WorldSettingsScreen extends FishingScreen {
    private int page; private ActionButton hints;
    /**
     * Indexed [row][value]; refilled on each rebuild and read by `drawContent` to set the enabled
     * state.
     */
    private final ActionButton[][] choices = new ActionButton[3][3];

    public WorldSettingsScreen(FishingMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
    }

    private void page(int delta) {
        // `floorMod` wraps both ways: page 0 with -1 gives 3, and page 3 with +1 gives 0.
        page = Math.floorMod(page + delta, 4);
        rebuildContent();
    }

    @Override
    protected void createContent() {
        button("<", "Previous settings page.", 18, 49, 24, () -> page(-1));
        button(">", "Next settings page.", 352, 49, 24, () -> page(1));
        for (int row = 0; row < 3; row++) {
            // Option index is page * 3 + row, so page 3, row 2 reads `WorldOption.values()[11]`.
            int option = page * 3 + row;
            WorldOption definition = WorldOption.values()[option];
            for (int value = 0; value < 3; value++) {
                int chosen = value;
                choices[row][value] = button(definition.choices[value], "Saves the choice for the whole world.",
                        18 + value * 122, 91 + row * 37, 114, () -> send("setting", option, chosen));
            }
        }
        hints = button("Help", "Control hints while holding a rod.", 18, 215, 172,
                () -> send("hints", f_97732_.snapshot.m_128469_("Settings").m_128471_("Hints") ? 0 : 1, 0));
        button("Done", "Settings are saved after each selection.", 204, 215, 172, () -> send("finish_setup", 0, 0));
    }

    @Override
    protected void drawContent(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        CompoundTag settings = f_97732_.snapshot.m_128469_("Settings");
        String[] titles = {"Fishing", "Fishery Conditions", "Fish and Groundbait", "Progression and Trade"};
        text(graphics, titles[page] + "   " + (page + 1) + " / 4", 61, 56, ACCENT);
        for (int row = 0; row < 3; row++) {
            WorldOption definition = WorldOption.values()[page * 3 + row];
            fit(graphics, definition.title, 18, 78 + row * 37, 358, MUTED);
            // All nine choice buttons follow the same CanConfigure flag.
            for (int value = 0; value < 3; value++) choices[row][value].f_93623_ = settings.m_128471_("CanConfigure");
            // Missing values are shown as the middle choice
            int value = Math.max(0, Math.min(2, settings.m_128441_(definition.key) ? settings.m_128451_(definition.key) : 1));
            // Stored values are clamped to 0 to 2, so 5 marks the third choice and -1 the first.
            // The bar runs under that choice's button at 18 + value * 122.
            graphics.m_280509_(f_97735_ + 18 + value * 122 + 3, f_97736_ + 112 + row * 37, f_97735_ + 18 + value * 122 + 110, f_97736_ + 114 + row * 37, 0xFF77D9B9);
        }
        fit(graphics, settings.m_128471_("CanConfigure") ? "Changes apply immediately and are saved with the world." :
                "Only the owner or an administrator can change these settings.", 18, 202, 358, MUTED);
        // The label is rewritten every frame, so it follows the Hints value in the latest
        // snapshot.
        hints.m_93666_(Component.m_237113_("Help: " + (settings.m_128471_("Hints") ? "enabled" : "disabled")));
    }
}

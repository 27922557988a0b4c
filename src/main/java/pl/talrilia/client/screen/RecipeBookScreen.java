/*
 * Lists three groundbait recipes as buttons and shows the chosen one in a card. Clicking a button
 * only changes the selected index, which drawContent reads each frame.
 */
package pl.talrilia.client.screen;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import pl.talrilia.client.FishingScreen;
import pl.talrilia.menu.FishingMenu;

public final class RecipeBookScreen extends FishingScreen {
    /**
     * Index into NAMES; it starts at 0, and the buttons only ever set it to 0, 1 or 2.
     */
    private int selected;
    private static final String[] NAMES = {"Lake", "Method", "Carp"};

    public RecipeBookScreen(FishingMenu menu, Inventory inventory, Component title) { super(menu, inventory, title); }

    @Override protected void createContent() {
        for (int i = 0; i < 3; i++) {
            int index = i;
            button(NAMES[i], "Read the preparation instructions. Prepare the actual mix at the bait station.", 18, 55 + i * 31, 108, () -> selected = index);
        }
    }

    @Override protected void drawContent(GuiGraphics g, int mx, int my, float pt) {
        card(g, 138, 54, 238, 167);
        text(g, NAMES[selected], 150, 65, ACCENT);
        // Only the heading depends on the selection; the ingredient list and workbench note are
        // the same for every recipe.
        wrap(g, "1 portion of base\n1 portion of bait\n1 optional additive\nWater in a bucket or container", 150, 91, 214, TEXT);
        wrap(g, "At the workbench, select the groundbait tab and a profile. Water and binding are adjusted automatically.", 150, 160, 214, MUTED);
    }
}

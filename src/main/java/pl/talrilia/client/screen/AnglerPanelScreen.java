/*
 * Hub screen that shows the angler's level and coins and offers five buttons, each sending a
 * navigate action for one section.
 */
package pl.talrilia.client.screen;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import pl.talrilia.client.FishingScreen;
import pl.talrilia.menu.FishingMenu;

public final class AnglerPanelScreen extends FishingScreen {
    public AnglerPanelScreen(FishingMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override
    protected void createContent() {
        String[] labels = {"Equipment Shop", "Used Market", "Fish Index", "Catch History", "Progression and Tasks"};
        String[] help = {"Buy gear and ready rigs; sell your catches.",
                "Buy items with a known condition or sell your own gear.",
                "Browse species, fisheries and fishing conditions.",
                "Your catches and records.",
                "Earn coins and experience to unlock better equipment."};
        for (int j = 0; j < labels.length; j++) {
            // Sections are numbered from 1 in label order, so Equipment Shop sends 1 and
            // Progression and Tasks sends 5.
            int page = j + 1;
            button(labels[j], help[j], 22, 78 + j * 29, 348,
                    () -> send("navigate", page, 0));
        }
    }

    @Override
    protected void drawContent(GuiGraphics g, int mx, int my, float partial) {
        // Level is read from the snapshot root, while Coins sits inside its Angler compound.
        CompoundTag angler = f_97732_.snapshot.m_128469_("Angler");
        text(g, "Level " + f_97732_.snapshot.m_128451_("Level")
                + " · " + angler.m_128451_("Coins") + " coins", 22, 56, ACCENT);
    }
}

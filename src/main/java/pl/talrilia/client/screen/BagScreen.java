/*
 * Bag contents screen: it names the source item and its capacity, frames the usable bag slots and
 * offers a Close button that calls m_7379_.
 */
package pl.talrilia.client.screen;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

import pl.talrilia.client.FishingScreen;
import pl.talrilia.menu.FishingMenu;

public final class BagScreen extends FishingScreen {
    public BagScreen(FishingMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override
    protected void createContent() {
        button("Close", "Save the contents and return to the game.", 104, 201, 184, this::m_7379_);
    }

    @Override
    protected void drawContent(GuiGraphics g, int mx, int my, float partial) {
        fit(g, f_97732_.source().m_41786_().getString() + " · "
                + f_97732_.bagCapacity() + " positions", 18, 56, 358, MUTED);
        // Bag slots are indices 14 to 31, and only the first bagCapacity of them get a frame: a
        // capacity of 9 frames slots 14 to 22 and leaves the rest bare.
        for (int i = 14; i < 32; i++) {
            Slot slot = f_97732_.f_38839_.get(i);
            if (i < 14 + f_97732_.bagCapacity()) {
                g.m_280509_(f_97735_ + slot.f_40220_ - 2, f_97736_ + slot.f_40221_ - 2,
                        f_97735_ + slot.f_40220_ + 18, f_97736_ + slot.f_40221_ + 18, 0xFF3D5961);
                g.m_280509_(f_97735_ + slot.f_40220_ - 1, f_97736_ + slot.f_40221_ - 1,
                        f_97735_ + slot.f_40220_ + 17, f_97736_ + slot.f_40221_ + 17, 0xFF14222C);
            }
        }
        wrap(g, "Drag items between the bag and your inventory. Shift + click moves them faster.",
                18, 158, 358, MUTED);
    }
}

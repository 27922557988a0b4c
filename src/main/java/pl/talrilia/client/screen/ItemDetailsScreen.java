/*
 * Shows the spec of the menu's source item: its icon and name, up to four stat lines, and one
 * usage hint chosen by the item's kind. When Gear.spec returns null, only the Back to Game button
 * appears.
 */
package pl.talrilia.client.screen;

import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import pl.talrilia.client.FishingScreen;
import pl.talrilia.core.EquipmentUse;
import pl.talrilia.core.Gear;
import pl.talrilia.data.Catalog;
import pl.talrilia.menu.FishingMenu;

/** Stats and usage instructions for fishing equipment. */
public final class ItemDetailsScreen extends FishingScreen {
    public ItemDetailsScreen(FishingMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override
    protected void createContent() {
        button("Back to Game", "Close the item details.", 104, 201, 184, this::m_7379_);
    }

    @Override
    protected void drawContent(GuiGraphics graphics, int mx, int my, float partial) {
        Catalog.Product spec = Gear.spec(f_97732_.source());
        if (spec == null) {
            return;
        }
        card(graphics, 18, 54, 358, 134);
        item(graphics, f_97732_.source(), 28, 65);
        fit(graphics, spec.name(), 53, 69, 310, TEXT);
        int y = 96;
        // Stats are printed in the map's iteration order, 15 units apart from y 96. The check
        // stops before y 156, so rows land only at 96, 111, 126 and 141.
        if (spec.stats() != null) {
            for (Map.Entry<String, Double> entry : spec.stats().entrySet()) {
                if (y > 146) {
                    break;
                }
                fit(graphics, entry.getKey() + ": " + fmt(entry.getValue()), 28, y, 336, MUTED);
                y += 15;
            }
        }
        // TOOL takes its hint from EquipmentUse, and BUCKET reads the WaterFilled flag from the
        // item's tag. Any kind not listed gets the rod assembly hint.
        String instruction = switch (spec.kind()) {
            case TOOL -> EquipmentUse.hint(f_97732_.source());
            case BUCKET -> f_97732_.source().m_41784_().m_128471_("WaterFilled")
                ? "The container is filled with water." : "Click water with the container to fill it.";
            case BAIT, MIX -> "Right-click water to bait the spot. Fit hookbait in rod assembly.";
            case ADDITIVE -> "Right-click with a rod in your other hand: dip the bait for 5 casts. Also works in groundbait mixes.";
            default -> "Drag this part into its matching slot in rod assembly.";
        };
        // The hint sits at y 158, below the last possible stat row and inside the card that ends
        // at 188.
        wrap(graphics, instruction, 28, 158, 336, ACCENT);
    }
}

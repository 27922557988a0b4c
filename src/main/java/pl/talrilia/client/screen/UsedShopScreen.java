/*
 * Lists either the used-gear offers from the menu's snapshot or the player's tradable inventory
 * slots, four rows per page, with one Buy or Sell button per row. The mode buttons flip `selling`
 * and rebuild the content, so the row labels match the mode. The arrow buttons only move `offset`.
 * Each frame `drawContent` clamps `offset` to the last page and enables only the rows that have a
 * listing. A click recomputes the row's index at click time and sends either the inventory slot
 * number or the listing index together with its Id.
 */
package pl.talrilia.client.screen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

import pl.talrilia.client.FishingScreen;
import pl.talrilia.core.Gear;
import pl.talrilia.menu.FishingMenu;
import pl.talrilia.world.FishingWorldState;

/** Used-gear shop screen. Each listing is one item with its own condition. */
public final class UsedShopScreen extends FishingScreen {
    /**
     * Chooses the list the rows read from: the player's tradable inventory slots when true, the
     * market offers when false. Button labels are fixed when they are built, so every change goes
     * through `rebuildContent`.
     */
    private boolean selling;
    /**
     * Index of the entry shown in the first row; paging moves it in steps of four.
     */
    private int offset;
    /**
     * The four transaction buttons in row order. `drawContent` reaches them by row number, so this
     * list must hold exactly the buttons of the current build.
     */
    private final List<ActionButton> rows = new ArrayList<>();

    public UsedShopScreen(FishingMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
    }

    /**
     * Reads the Offers list under Market, keeping only compound entries (NBT type 10).
     */
    private ListTag offers() {
        return f_97732_.snapshot.m_128469_("Market").m_128437_("Offers", 10);
    }

    /**
     * Scans the 36 main inventory slots and keeps the numbers of tradable ones, so sell row n maps
     * to the n-th tradable slot, not to slot n.
     */
    private List<Integer> inventory() {
        List<Integer> slots = new ArrayList<>();
        for (int i = 0; i < 36; i++) if (FishingWorldState.tradable(f_96541_.f_91074_.m_150109_().m_8020_(i))) slots.add(i);
        return slots;
    }

    @Override
    protected void createContent() {
        // Each rebuild adds four new row buttons, so the old ones are dropped first; otherwise
        // `rows.get(row)` would reach stale buttons.
        rows.clear();
        button("Buy Used Gear", "Each listing is one item with its own condition.", 18, 52, 172, () -> {
            selling = false; offset = 0; rebuildContent();
        });
        button("Sell Your Gear", "The resale value depends on condition and fitted parts.", 204, 52, 172, () -> {
            selling = true; offset = 0; rebuildContent();
        });
        button("←", "Previous Listings", 18, 79, 28, () -> offset = Math.max(0, offset - 4));
        // There is no upper bound here; `drawContent` pulls an overshoot back, e.g. offset 8 with
        // 6 entries becomes 4.
        button("→", "Next Listings", 50, 79, 28, () -> offset += 4);
        for (int row = 0; row < 4; row++) {
            final int rowIndex = row;
            rows.add(button(selling ? "Sell" : "Buy", "Complete the transaction for this item.", 302, 112 + row * 30, 74, () -> {
                int index = offset + rowIndex;
                if (selling) {
                    List<Integer> inventory = inventory();
                    // The inventory is rescanned at click time, so the sent slot number matches
                    // the current tradable slots rather than those drawn earlier.
                    if (index < inventory.size()) send("sell_gear", inventory.get(index), 0);
                } else {
                    ListTag list = offers();
                    // Sends the listing position together with that listing's Id.
                    if (index < list.size()) send("buy_used", index, list.m_128728_(index).m_128451_("Id"));
                }
            }));
        }
    }

    @Override
    protected void drawContent(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        ListTag list = offers();
        List<Integer> inventory = inventory();
        int total = selling ? inventory.size() : list.size();
        // Start of the last page is ((total - 1) / 4) * 4: 6 entries give 4 and 4 entries give 0.
        // With 0 entries, -1 / 4 truncates to 0, so offset becomes 0.
        offset = Math.min(offset, Math.max(0, ((total - 1) / 4) * 4));
        text(graphics, f_97732_.snapshot.m_128469_("Angler").m_128451_("Coins") + " coins", 260, 85, ACCENT);
        for (int row = 0; row < 4; row++) {
            int index = offset + row; rows.get(row).f_93623_ = index < total;
            if (index >= total) continue;
            // Sell rows use an empty tag, so Available and Price are never read for them.
            CompoundTag data = selling ? new CompoundTag() : list.m_128728_(index);
            ItemStack item = selling ? f_96541_.f_91074_.m_150109_().m_8020_(inventory.get(index)) : ItemStack.m_41712_(data.m_128469_("Item"));
            // Sold listings still get a row, but their button is disabled and the text is muted.
            boolean available = selling || data.m_128471_("Available");
            rows.get(row).f_93623_ = available;
            card(graphics, 18, 110 + row * 30, 276, 28);
            item(graphics, item, 23, 115 + row * 30);
            fit(graphics, item.m_41786_().getString(), 45, 113 + row * 30, 245, available ? TEXT : MUTED);
            // Sell prices are computed on the client from the stack; buy prices come from the
            // listing.
            int price = selling ? FishingWorldState.sellPrice(item) : data.m_128451_("Price");
            fit(graphics, (available ? price + " coins" : "Sold") + " · condition " + Math.round(Gear.condition(item) * 100.0) + "%",
                    45, 124 + row * 30, 244, MUTED);
        }
    }
}

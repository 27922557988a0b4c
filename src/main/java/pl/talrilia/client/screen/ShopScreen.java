/*
 * Runs a shop with three tabs: ready rigs, individual parts and selling fish from the player's
 * inventory. Each tab fills the same five rows, and each row's button sends that row's entry to
 * the server. offset pages through the rigs or the filtered parts list. The parts list is filtered
 * by a search query and a category, then cached by those two values, so drawing and clicking use
 * the same list. Shown prices are scaled by the world price setting in the snapshot.
 */
package pl.talrilia.client.screen;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

import pl.talrilia.TalriLia;
import pl.talrilia.client.FishingScreen;
import pl.talrilia.core.Gear;
import pl.talrilia.data.Catalog;
import pl.talrilia.data.CreativeCategories;
import pl.talrilia.menu.FishingMenu;
import pl.talrilia.world.FishingWorldState;

public final class ShopScreen extends FishingScreen {
    /**
     * view is 0 for rigs, 1 for parts and 2 for selling. offset is the list index of the first
     * row, and category -1 means no category filter.
     */
    private int view, offset, category = -1;
    private String query = "", cachedKey;
    private List<Catalog.Product> cachedProducts = List.of();
    private final List<ActionButton> rows = new ArrayList<>();
    /**
     * Holds one prebuilt rig stack per rod product; the rigs tab uses them for icons and quality.
     */
    private final ItemStack[] rigs = new ItemStack[Catalog.of(Catalog.Kind.ROD).size()];
    private static final String[] METHODS = {"Float", "Feeder", "Carp", "Spinning", "Fly Rod"};

    public ShopScreen(FishingMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // Rig numbers start at 1, so array slot 0 holds rig 1.
        for (int i = 0; i < rigs.length; i++) rigs[i] = Gear.readyRig(i + 1);
    }

    /**
     * Collects, in slot order, the indices of the first 36 player inventory slots whose item is a
     * fish product; sell rows map to this list by position.
     */
    private List<Integer> fishSlots() {
        ArrayList<Integer> out = new ArrayList<>();
        for (int i = 0; i < 36; i++) {
            Catalog.Product spec = Gear.spec(f_96541_.f_91074_.m_150109_().m_8020_(i));
            if (spec != null && spec.kind() == Catalog.Kind.FISH) out.add(i);
        }
        return out;
    }

    private void view(int value) {
        // Switching tabs starts at the first row and rebuilds the widgets, because the search,
        // filter and paging buttons exist only in some tabs.
        view = value;
        offset = 0;
        rebuildContent();
    }

    // Lower-cases and strips diacritics so searches ignore accents.
    private String normalized(String value) {
        // ł has no Unicode decomposition, so NFD leaves it unchanged and it is mapped to l by
        // hand.
        return Normalizer.normalize(value.toLowerCase(Locale.ROOT), Normalizer.Form.NFD).replaceAll("\\p{M}+", "").replace('\u0142', 'l');
    }

    private List<Catalog.Product> products() {
        String key = query + "#" + category;
        // A new query or category makes a new key and the list is filtered again; otherwise the
        // previous list is returned.
        if (key.equals(cachedKey)) return cachedProducts;
        cachedKey = key;
        String q = normalized(query);
        cachedProducts = Catalog.PRODUCTS.stream().filter(Catalog::visible).filter(p -> p.kind() != Catalog.Kind.FISH)
                .filter(p -> category < 0 || CreativeCategories.ALL.get(category).accepts(p))
                .filter(p -> normalized(p.name() + " " + switch (p.kind()) {
                    case ROD -> "rod fishing rod"; case REEL -> "reel"; case LINE -> "line monofilament braid";
                    case LEADER -> "leader"; case NET -> "landing net"; case ALARM -> "bite alarm";
                    case BOAT -> "boat kayak inflatable"; case STAND -> "rod rest bankstick"; default -> p.kind().name();
                }).contains(q)).toList();
        return cachedProducts;
    }

    @Override protected void createContent() {
        rows.clear();
        button("Ready Rigs", "Buy a fully assembled rod with parts and bait.", 18, 52, 116, () -> view(0));
        button("Parts", "Buy individual rig components.", 142, 52, 110, () -> view(1));
        button("Sell Fish", "Sell a fish from your inventory; weight and length are read automatically.", 260, 52, 116, () -> view(2));
        if (view == 1) {
            search(18, 78, 154, query, value -> { query = value; offset = 0; });
            button("Filter", "Change equipment category; the selected category appears below the list.", 180, 78, 58, () -> {
                category++;
                // With five categories the cycle runs -1, 0, 1, 2, 3 and then back to -1.
                if (category >= CreativeCategories.ALL.size() - 1) category = -1;
                offset = 0;
            });
            button("<", "Previous five results.", 244, 78, 24, () -> offset = Math.max(0, offset - 5));
            // Pages forward only when another row exists beyond this page, so the last page keeps
            // at least one product.
            button(">", "Next five results.", 272, 78, 24, () -> { if (offset + 5 < products().size()) offset += 5; });
        }
        if (view == 0) {
            button("<", "Previous rigs.", 244, 78, 24, () -> offset = Math.max(0, offset - 5));
            button(">", "Next rigs.", 272, 78, 24, () -> { if (offset + 5 < rigs.length) offset += 5; });
        }
        for (int i = 0; i < 5; i++) {
            int row = i;
            // The action checks view when clicked. Rigs send their number counted from 1, parts
            // send the product's index in the full catalogue rather than the filtered list, and
            // fish send the inventory slot.
            rows.add(button(view == 2 ? "Sell" : "Buy", "Complete this purchase; the ready rig is delivered as a single assembled rod.", 302, 101 + i * 24, 74, () -> {
                if (view == 0) send("buy_rig", offset + row + 1, 0);
                else if (view == 1) {
                    List<Catalog.Product> list = products();
                    if (offset + row < list.size()) send("buy", Catalog.PRODUCTS.indexOf(list.get(offset + row)), 0);
                } else {
                    List<Integer> fish = fishSlots();
                    if (row < fish.size()) send("sell", fish.get(row), 0);
                }
            }));
        }
    }

    // Applies the world's price setting (cheap, normal, expensive); normal when no settings are known.
    private int price(int base) {
        int mode = f_97732_.snapshot.m_128469_("Settings").m_128451_("Prices");
        if (!f_97732_.snapshot.m_128441_("Settings")) mode = 1;
        // The mode is clamped to 0..2 and selects 0.8, 1 or 1.25, so a base of 50 becomes 40, 50
        // or 63 (62.5 rounded up); a price never falls below 1.
        return Math.max(1, (int) Math.round(base * new double[]{.8, 1, 1.25}[Math.max(0, Math.min(2, mode))]));
    }

    @Override protected void drawContent(GuiGraphics g, int mx, int my, float pt) {
        // Underlines the active tab: view 0 spans x 20-130, view 1 spans 142-252 and view 2 spans
        // 264-374, matching the tab buttons.
        g.m_280509_(f_97735_ + 20 + view * 122, f_97736_ + 74, f_97735_ + 130 + view * 122, f_97736_ + 76, 0xFF77D9B9);
        int coins = f_97732_.snapshot.m_128469_("Angler").m_128451_("Coins");
        text(g, coins + " coins", 300, 83, ACCENT);
        if (view == 0) text(g, "Rigs \u00b7 " + (offset + 1) + "\u2013" + Math.min(offset + 5, rigs.length), 18, 84, MUTED);
        else if (view == 1) {
            // Pulls offset back inside the filtered list after a search narrows it; an empty list
            // gives 0.
            offset = Math.max(0, Math.min(offset, Math.max(0, products().size() - 1)));
        } else text(g, "Select Fish to Sell", 18, 84, MUTED);
        List<Catalog.Product> products = products();
        if (view == 1) fit(g, category < 0 ? "All Categories" : CreativeCategories.ALL.get(category).name(), 18, 230, 270, MUTED);
        List<Integer> fish = fishSlots();
        for (int i = 0; i < 5; i++) {
            // Rig buttons are always active; part and fish buttons are active only when an entry
            // exists for that row.
            rows.get(i).f_93623_ = view == 0 || view == 1 && offset + i < products.size() || view == 2 && i < fish.size();
            card(g, 18, 100 + i * 24, 276, 22);
            ItemStack stack; String title; String right;
            if (view == 0) {
                if (offset + i >= rigs.length) continue;
                // Method names repeat every five rigs, so rig 6 is labelled Float again.
                stack = rigs[offset + i]; title = METHODS[(offset + i) % 5] + " \u00b7 quality " + quality(stack);
                right = price(Gear.readyRigPrice(offset + i + 1)) + " coins";
            } else if (view == 1) {
                if (offset + i >= products.size()) continue;
                Catalog.Product p = products.get(offset + i);
                stack = new ItemStack(TalriLia.item(p.id())); title = p.name();
                right = price(p.price()) + " \u00b7 lvl " + FishingWorldState.unlockLevel(p);
            } else {
                if (i >= fish.size()) continue;
                stack = f_96541_.f_91074_.m_150109_().m_8020_(fish.get(i));
                title = stack.m_41786_().getString();
                right = stack.m_41784_().m_128471_("Weighed") ? fmt(stack.m_41783_().m_128459_("Weight")) + " kg" : fmt(stack.m_41783_().m_128459_("Weight")) + " kg";
            }
            Catalog.Product spec = Gear.spec(stack);
            // Full spec tooltips are attached only to rig and part rows.
            if (spec != null && view != 2) {
                String details = spec.name() + " \u00b7 quality " + spec.quality() + "/10 (" + spec.qualityName() + ")";
                if (spec.strength() > 0) details += " \u00b7 strength " + fmt(spec.strength()) + " kg";
                if (spec.stats().containsKey("Casting range [m]")) details += " \u00b7 cast up to " + spec.stats().get("Casting range [m]").intValue() + " m";
                rows.get(i).m_257544_(Tooltip.m_257550_(Component.m_237113_(details)));
            }
            item(g, stack, 23, 103 + i * 24);
            fit(g, title, 45, 107 + i * 24, 144, TEXT);
            fit(g, right, 192, 107 + i * 24, 95, ACCENT);
        }
    }

    private static int quality(ItemStack stack) {
        Catalog.Product spec = Gear.spec(stack); return spec == null ? 1 : spec.quality();
    }
}

/*
 * Holds world-wide fishing settings and a used-gear market as saved data of the overworld, so all
 * dimensions share one copy. Each option holds 0, 1 or 2, default 1, and picks a low, middle or
 * high multiplier for prices, experience, reaction, restock period, tempo, difficulty and wear.
 * The market keeps up to twelve offer tags. Restock replaces them with ten fixed used items when
 * the list is empty or its time has come. Selling appends the sold item as a new offer.
 */
package pl.talrilia.world;

import java.util.EnumMap;
import java.util.EnumSet;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.saveddata.SavedData;

import pl.talrilia.TalriLia;
import pl.talrilia.core.Gear;
import pl.talrilia.data.Catalog;

public final class FishingWorldState extends SavedData {
    /**
     * Tempo, difficulty and wear hold 0 to 2 and index the multiplier tables; nextOffer hands each
     * listing an increasing Id that persists across saves.
     */
    private int tempo = 1, difficulty = 1, wear = 1, nextOffer = 1;
    private final EnumMap<WorldOption, Integer> options = new EnumMap<>(WorldOption.class);
    /**
     * restockAt is a game time; each offer compound holds Id, Item, Price and Available.
     */
    private long restockAt; private ListTag offers = new ListTag();

    public static FishingWorldState get(ServerLevel level) {
        return level.m_7654_().m_129783_().m_8895_()
                .m_164861_(FishingWorldState::load, FishingWorldState::new, "talrilia_world");
    }

    public static boolean canConfigure(ServerPlayer p) {
        // True for permission level 2 or for the owner of a single-player server.
        return p.m_20310_(2) || p.f_8924_.m_7779_(p.m_36316_());
    }

    public boolean setting(ServerPlayer p, int key, int value) {
        // Operators and the single-player owner may change world options.
        if (!canConfigure(p) || value < 0 || value > 2 || key < 0 || key >= WorldOption.values().length) return false;
        options.put(WorldOption.values()[key], value);
        if (key == WorldOption.RESTOCK.ordinal())
            restockAt = Math.min(restockAt, p.m_284548_().m_46467_() + restockPeriod());
        // Keys 0, 1 and 2 also refresh the tempo, difficulty and wear fields read by the getters
        // below; the later dirty mark gets the change saved.
        if (key == 0) tempo = value; if (key == 1) difficulty = value; if (key == 2) wear = value;
        m_77762_(); return true;
    }

    /**
     * Scales by .25, 1 or 2 with a floor of 15: 40 ticks at tempo 0 gives 10, raised to 15.
     */
    public int delay(int ticks) { return Math.max(15, (int) (ticks * new double[]{.25, 1, 2}[tempo])); }
    public double challenge() { return new double[]{.8, 1, 1.2}[difficulty]; }
    public double wearMultiplier() { return new double[]{.5, 1, 1.5}[wear]; }

    public CompoundTag settings(ServerPlayer p) {
        var t = new CompoundTag();
        for (WorldOption option : WorldOption.values()) t.m_128405_(option.key, option(option));
        t.m_128405_("Tempo", tempo); t.m_128405_("Difficulty", difficulty); t.m_128405_("Wear", wear);
        t.m_128379_("CanConfigure", canConfigure(p));
        t.m_128379_("Hints", !Angler.data(p).m_128441_("Hints") || Angler.data(p).m_128471_("Hints"));
        return t;
    }

    /**
     * Returns early while offers exist and the restock time has not come; otherwise every listing,
     * sold or not, is replaced.
     */
    private void restock(ServerLevel level) {
        if (!offers.isEmpty() && level.m_46467_() < restockAt) return;
        offers = new ListTag();
        String[] ids = {"rod_1", "reel_7", "net_7", "stand_1", "alarm_6",
                "rod_8", "reel_4", "stand_8", "shelter_7", "lure_6"};
        RandomSource r = level.f_46441_;
        for (String id : ids) {
            var product = Catalog.product(id);
            ItemStack stack = product.kind() == Catalog.Kind.ROD
                    ? Gear.readyRig(product.variant()) : new ItemStack(TalriLia.item(id));
            // Condition is uniform in 0.38 to 0.90 and stored as Wear = 1 - condition; the ceiling
            // is uniform in 0.82 to 0.98.
            double condition = .38 + r.m_188500_() * .52;
            stack.m_41784_().m_128347_("Wear", 1.0 - condition);
            stack.m_41784_().m_128347_("Ceiling", .82 + r.m_188500_() * .16);
            if (product.kind() == Catalog.Kind.ROD) {
                var parts = Gear.parts(stack);
                // Non-bait parts get wear 1 - (condition × 0.85 + 0.05): condition 0.5 gives part
                // wear 0.525. The edited parts are then saved back onto the rod.
                for (var part : parts) if (!part.m_41619_()
                        && Gear.spec(part).kind() != Catalog.Kind.BAIT)
                    part.m_41784_().m_128347_("Wear", 1.0 - (condition * .85 + .05));
                Gear.save(stack, parts);
            }
            addOffer(stack);
        }
        restockAt = level.m_46467_() + restockPeriod(); m_77762_();
    }

    /**
     * Products without a spec are worth 0. A rod adds each part's price times its count divided by
     * eight, at least once: a part of 20 items adds twice its price, one of 5 items once.
     */
    private static int value(ItemStack stack) {
        var product = Gear.spec(stack);
        if (product == null) return 0;
        int value = product.price();
        if (product.kind() == Catalog.Kind.ROD)
            for (var part : Gear.parts(stack)) {
                var p = Gear.spec(part);
                // Each part adds its price once per eight items, at least once.
                if (p != null) value += p.price() * Math.max(1, part.m_41613_() / 8);
            }
        return value;
    }

    /**
     * Only visible catalog products that are not fish, journals, bait, mix or additives qualify.
     */
    public static boolean tradable(ItemStack stack) {
        var product = Gear.spec(stack);
        return product != null && Catalog.visible(product) && !EnumSet.of(
                Catalog.Kind.FISH, Catalog.Kind.JOURNAL, Catalog.Kind.BAIT,
                Catalog.Kind.MIX, Catalog.Kind.ADDITIVE).contains(product.kind());
    }

    /**
     * Value 100, condition 0.5 and ceiling 0.9 give 100 × 0.35 × 0.9 = 31.5, truncated to 31,
     * never below 1.
     */
    public static int sellPrice(ItemStack stack) {
        return Math.max(1, (int) (value(stack) * (.15 + .4 * Gear.condition(stack)) * Gear.ceiling(stack)));
    }

    private void addOffer(ItemStack stack) {
        var offer = new CompoundTag(); offer.m_128405_("Id", nextOffer++);
        // Stored as a count-one copy, so a stack sold from inventory is listed as a single item.
        offer.m_128365_("Item", stack.m_255036_(1).m_41739_(new CompoundTag()));
        // Resale uses a higher factor: value 100, condition 0.5 and ceiling 0.9 give 100 × 0.575 ×
        // 0.9, truncated to 51.
        offer.m_128405_("Price", Math.max(1, (int) (value(stack) * (.35 + .45 * Gear.condition(stack)) * Gear.ceiling(stack))));
        // At twelve listings the oldest is dropped first, so the list never exceeds twelve.
        offer.m_128379_("Available", true); if (offers.size() >= 12) offers.remove(0); offers.add(offer);
    }

    public CompoundTag market(ServerPlayer p) {
        restock(p.m_284548_()); var t = new CompoundTag();
        t.m_128365_("Offers", offers.m_6426_());
        t.m_128356_("RestockIn", Math.max(0, restockAt - p.m_284548_().m_46467_()));
        return t;
    }

    public String buy(ServerPlayer p, int index, int expectedId) {
        // Restock may have replaced the list since the client saw it, so both the index and the
        // expected Id must still match.
        restock(p.m_284548_());
        if (index < 0 || index >= offers.size())
            return "This listing is no longer available.";
        var offer = offers.m_128728_(index);
        if (!offer.m_128471_("Available") || offer.m_128451_("Id") != expectedId)
            return "This item has already been sold.";
        var item = ItemStack.m_41712_(offer.m_128469_("Item"));
        var product = Gear.spec(item);
        if (product == null) return "No equipment listed.";
        // Creative players skip both the level check and the payment.
        if (!p.m_7500_() && Angler.level(p) < unlockLevel(product))
            return "Required level " + unlockLevel(product) + ".";
        if (!p.m_7500_() && !Angler.pay(p, offer.m_128451_("Price")))
            return "Not enough coins.";
        // Marked sold only after payment succeeded; the listing stays in the list as unavailable.
        offer.m_128379_("Available", false);
        m_77762_(); Angler.give(p, item); return "Used equipment purchased: " + product.name();
    }

    public String sell(ServerPlayer p, int slot) {
        if (slot < 0 || slot >= 36) return "Select equipment.";
        var stack = p.m_150109_().m_8020_(slot);
        if (!tradable(stack)) return "This item cannot be sold as used equipment.";
        var active = FishingEvents.active(p);
        if (active != null && active.matchesRod(stack))
            return "Retrieve the rig before selling the rod.";
        // Restock runs before the offer is added, so a due restock cannot wipe the new listing.
        restock(p.m_284548_());
        // The price is read before the stack shrinks by one.
        int price = sellPrice(stack);
        addOffer(stack); stack.m_41774_(1);
        Angler.credit(p, price); m_77762_();
        return "Equipment sold for " + price + " coins.";
    }

    /**
     * Advanced products add 2. Alarms and receivers need their tier plus one, other kinds their
     * tier: an advanced tier 3 alarm needs level 6.
     */
    public static int unlockLevel(Catalog.Product p) {
        return (p.advanced() ? 2 : 0) + (p.kind() == Catalog.Kind.STAND ? p.tier()
                : p.kind() == Catalog.Kind.ALARM || p.kind() == Catalog.Kind.RECEIVER
                ? p.tier() + 1 : p.tier());
    }

    public static FishingWorldState load(CompoundTag t) {
        var d = new FishingWorldState();
        // These reads are replaced just below by the option values.
        d.tempo = clamp(t.m_128451_("Tempo")); d.difficulty = clamp(t.m_128451_("Difficulty")); d.wear = clamp(t.m_128451_("Wear"));
        for (WorldOption option : WorldOption.values())
            d.options.put(option, t.m_128441_(option.key)
                    ? clamp(t.m_128451_(option.key)) : 1);
        // Tempo, difficulty and wear follow their options.
        d.tempo = d.option(WorldOption.TEMPO);
        d.difficulty = d.option(WorldOption.DIFFICULTY);
        d.wear = d.option(WorldOption.WEAR);
        d.restockAt = t.m_128454_("RestockAt");
        // Keeps Ids starting at 1 even when no counter was saved.
        d.nextOffer = Math.max(1, t.m_128451_("NextOffer"));
        // Type 10 selects compound entries.
        d.offers = t.m_128437_("Offers", 10);
        return d;
    }

    public int option(WorldOption option) { return options.getOrDefault(option, 1); }
    public double factor(WorldOption option, double low, double middle, double high) {
        return new double[]{low, middle, high}[option(option)]; }
    public int price(int base) { return Math.max(1, (int) Math.round(base
            * factor(WorldOption.PRICES, .8, 1, 1.25))); }
    public int experience(int base) { return Math.max(1, (int) Math.round(base
            * factor(WorldOption.EXPERIENCE, .5, 1, 2))); }
    public int reaction(int ticks) { return (int) (ticks
            * factor(WorldOption.REACTION, .65, 1, 1.6)); }
    /**
     * 24,000 ticks is one in-game day, so restocks come every one, three or six days.
     */
    public long restockPeriod() { return (long) factor(WorldOption.RESTOCK,
            24_000, 72_000, 144_000); }
    private static int clamp(int v) { return Math.max(0, Math.min(2, v)); }

    /**
     * Writes both the option map and the three fields; load then prefers the option values.
     */
    @Override public CompoundTag m_7176_(CompoundTag t) {
        for (WorldOption option : WorldOption.values()) t.m_128405_(option.key, option(option));
        t.m_128405_("Tempo", tempo); t.m_128405_("Difficulty", difficulty); t.m_128405_("Wear", wear);
        t.m_128356_("RestockAt", restockAt); t.m_128405_("NextOffer", nextOffer); t.m_128365_("Offers", offers);
        return t;
    }
}

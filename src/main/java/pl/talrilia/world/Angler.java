/*
 * Keeps each server player's fishing progress and coins in a compound stored under the player's
 * persistent data, and adds inventory helpers. Every accessor goes through data, which creates the
 * nested tags on first use, so callers get a live tag whose edits are kept with the player.
 * catchFish builds the fish item and also updates the catch count, XP, per-species records, recent
 * history and the server-wide records.
 */
package pl.talrilia.world;

import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import pl.talrilia.TalriLia;
import pl.talrilia.core.Gear;
import pl.talrilia.data.Catalog;

public final class Angler {
    public static CompoundTag data(ServerPlayer p) {
        CompoundTag root = p.getPersistentData();
        // PlayerPersisted and then TalriLia are created on demand, so a new player starts with 300
        // coins the first time any method here reads their data.
        if (!root.m_128441_("PlayerPersisted")) root.m_128365_("PlayerPersisted", new CompoundTag());
        CompoundTag persisted = root.m_128469_("PlayerPersisted");
        if (!persisted.m_128441_("TalriLia")) {
            CompoundTag d = new CompoundTag(); d.m_128405_("Coins", 300); persisted.m_128365_("TalriLia", d);
        }
        return persisted.m_128469_("TalriLia");
    }
    public static int coins(ServerPlayer p) { return data(p).m_128451_("Coins"); }
    public static boolean pay(ServerPlayer p, int amount) {
        // Negative amounts are rejected, so pay cannot be used to add coins; the balance is read
        // again before it is written.
        if (amount < 0 || coins(p) < amount) return false; data(p).m_128405_("Coins", coins(p)-amount); return true;
    }
    /**
     * Negative credits count as zero, and the balance is capped at 10,000,000.
     */
    public static void credit(ServerPlayer p, int amount) { data(p).m_128405_("Coins", Math.min(10000000, coins(p)+Math.max(0,amount))); }
    /**
     * A stack that does not fit in the inventory is dropped by the player instead.
     */
    public static void give(ServerPlayer p, ItemStack s) { if (!p.m_150109_().m_36054_(s)) p.m_36176_(s, false); }
    public static void message(ServerPlayer p, String s) { p.m_5661_(Component.m_237113_(s), true); }

    public static void starter(ServerPlayer p) {
        CompoundTag d = data(p);
        // A first visit grants the rig and all three books and sets every flag. Later visits hand
        // out only the books whose own flag is still unset, so no book is given twice.
        if (!d.m_128471_("Starter")) {
            give(p, Gear.readyRig(1));
            give(p, new ItemStack(TalriLia.item("journal_4")));
            give(p, new ItemStack(TalriLia.item("journal_5")));
            give(p, new ItemStack(TalriLia.item("guide_book")));
            d.m_128379_("Starter", true); d.m_128379_("CatalogGiven", true); d.m_128379_("SettingsGiven", true); d.m_128379_("GuideGiven", true);
        } else {
            if (!d.m_128471_("CatalogGiven")) {
                give(p, new ItemStack(TalriLia.item("journal_4"))); d.m_128379_("CatalogGiven", true);
            }
            if (!d.m_128471_("SettingsGiven")) {
                give(p, new ItemStack(TalriLia.item("journal_5"))); d.m_128379_("SettingsGiven", true);
            }
            if (!d.m_128471_("GuideGiven")) {
                give(p, new ItemStack(TalriLia.item("guide_book"))); d.m_128379_("GuideGiven", true);
            }
        }
    }

    public static ItemStack catchFish(ServerPlayer p, Catalog.Species s, double weight, double length, BlockPos pos, String method, String bait) {
        ItemStack item = new ItemStack(TalriLia.item("fish_" + s.id()));
        CompoundTag t = item.m_41784_();
        t.m_128359_("Species", s.id()); t.m_128347_("Weight", weight); t.m_128347_("Length", length);
        // Age scales weight against the species maximum, which is floored at 0.1. A weight of 2.5
        // against a maximum of 10 gives 2.5/10*20 = 5, and the age is never below 1.
        t.m_128405_("Age", Math.max(1, (int)(weight/Math.max(0.1,s.maxWeight())*20)));
        t.m_128359_("Sex", p.m_217043_().m_188499_() ? "Female" : "Male");
        t.m_128347_("Condition", 0.8 + p.m_217043_().m_188500_()*0.2);
        // One roll in 1000 yields a golden fish.
        t.m_128359_("Color", p.m_217043_().m_188503_(1000) == 0 ? "Golden" : "Natural");
        t.m_128356_("CaughtAt", p.m_284548_().m_46467_());
        t.m_128359_("Dimension", p.m_9236_().m_46472_().m_135782_().toString());
        t.m_128356_("Place", pos.m_121878_()); t.m_128359_("Method", method); t.m_128359_("Bait", bait);
        t.m_128359_("Angler", p.m_20148_().toString());
        CompoundTag d = data(p);
        // XP grows by whatever the world state returns for 20 plus 8 per unit of weight, so a fish
        // weighing 2.5 submits 40.
        d.m_128405_("Caught", d.m_128451_("Caught")+1); d.m_128405_("XP", d.m_128451_("XP")+FishingWorldState.get(p.m_284548_()).experience((int)(20.0+weight*8.0)));
        // Records keep only the heaviest weight seen for each species id.
        CompoundTag rec = d.m_128469_("Records"); rec.m_128347_(s.id(), Math.max(weight, rec.m_128459_(s.id()))); d.m_128365_("Records", rec);
        // 10 = compound tag type
        ListTag history = d.m_128437_("History", 10);
        // History holds copies of the fish tag plus the species name, newest first, trimmed to the
        // latest 100.
        CompoundTag entry = t.m_6426_(); entry.m_128359_("Name", s.name()); history.add(0, entry);
        while (history.size() > 100) history.remove(history.size()-1);
        d.m_128365_("History", history);
        ServerRecords.get(p.m_284548_()).record(p, s, weight, length);
        return item;
    }

    /**
     * Level is 1 plus the floored square root of XP/100, so 400 XP gives level 3.
     */
    public static int level(ServerPlayer p) { return 1 + (int) Math.sqrt(data(p).m_128451_("XP")/100.0); }
    public static boolean campFocused(ServerPlayer p) { return data(p).m_128454_("CampFocusUntil") > p.m_284548_().m_46467_(); }
    /**
     * Outside an active focus the tier is 0; inside one it is clamped to 1-5.
     */
    public static int campFocusTier(ServerPlayer p) { return campFocused(p) ? Math.max(1, Math.min(5, data(p).m_128451_("CampFocusTier"))) : 0; }
    /**
     * Remaining ticks become whole seconds, rounded up: 21 ticks give (21+19)/20 = 2, and an
     * expired focus gives 0.
     */
    public static long campFocusSeconds(ServerPlayer p) { return Math.max(0, (data(p).m_128454_("CampFocusUntil") - p.m_284548_().m_46467_() + 19) / 20); }

    /**
     * Matching items are counted first, so nothing is removed unless the full count is present.
     * Stacks are then shrunk in order until the count is taken.
     */
    public static boolean consume(ServerPlayer p, String id, int count) {
        int found = 0;
        for (ItemStack s : p.m_150109_().f_35974_) if (s.m_150930_(TalriLia.item(id))) found += s.m_41613_();
        if (found < count) return false;
        int remaining = count;
        for (ItemStack s : p.m_150109_().f_35974_) {
            if (!s.m_150930_(TalriLia.item(id))) continue;
            int take = Math.min(remaining, s.m_41613_()); s.m_41774_(take); remaining -= take;
            if (remaining == 0) break;
        }
        return true;
    }

    public static boolean has(ServerPlayer p, Catalog.Kind kind) {
        return p.m_150109_().f_35974_.stream().anyMatch(s -> Gear.spec(s) != null && Gear.spec(s).kind() == kind);
    }

    public static int firstRod(ServerPlayer p) {
        // Scans only slots 0-35 and returns -1 when none of them holds a rod.
        for (int i = 0; i < 36; i++) { var spec = Gear.spec(p.m_150109_().m_8020_(i)); if (spec != null && spec.kind() == Catalog.Kind.ROD) return i; }
        return -1;
    }

    /**
     * Locale.ROOT keeps the decimal separator a point whatever the server locale.
     */
    public static String format(double value) { return String.format(Locale.ROOT, "%.2f", value); }
}

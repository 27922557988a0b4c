/*
 * Each panel mode carries a display title, the Catalog.Kind it is opened from, and a fixed set of
 * action names it accepts. allows gates requests by name, while device and inventory sort modes by
 * hard-coded lists. journal maps a tier number to one of the journal panels.
 */
package pl.talrilia.menu;

import java.util.Set;

import pl.talrilia.data.Catalog;

/** Capabilities of a logical panel: title, source kind and allowed actions. */
public enum UiMode {
    /**
     * Action sets are Set.of instances and cannot change at run time, so giving a panel a new
     * action means editing its entry here.
     */
    ASSEMBLY("Rig Assembly", Catalog.Kind.ROD, Set.of("save", "load", "wind_line", "unwind_line", "fill_feeder",
        "fill_pva", "rig_depth", "remove_tip")),
    WORKSHOP("Fishing Workbench", Catalog.Kind.WORKBENCH, Set.of("repair", "service", "workshop_page", "moisture",
        "binding", "mix", "wind_line", "unwind_line", "fill_feeder", "fill_pva", "rig_depth", "save", "load")),
    MIXER("Groundbait Preparation", Catalog.Kind.MIXER, Set.of("moisture", "binding", "mix")),
    ALARM("Bite Alarm Settings", Catalog.Kind.ALARM, Set.of("alarm", "alarm_test", "take")),
    STAND("Rod Rest", Catalog.Kind.STAND, Set.of("take", "alarm_panel", "remove_alarm", "remove_indicator")),
    CHAIR("Fishing Chair", Catalog.Kind.CHAIR, Set.of("rest")),
    SHELTER("Fishing Camp", Catalog.Kind.SHELTER, Set.of("camp", "rest", "door", "pack")),
    LIGHT("Camp Lighting", Catalog.Kind.LIGHT, Set.of("light")),
    RECEIVER("Receiver", Catalog.Kind.RECEIVER, Set.of("receiver_volume", "unpair", "charge")),
    SONAR("Sonar and GPS", Catalog.Kind.REMOTE, Set.of("gps")),
    SCALE("Weigh Fish", Catalog.Kind.SCALE, Set.of("measure")),
    MEASURE("Measure Length", Catalog.Kind.MEASURE, Set.of("measure")),
    MAT("Fish Care", Catalog.Kind.MAT, Set.of("protect")),
    /**
     * Modes with an empty set (BAG, FISH, ATLAS, HISTORY, RECIPES, HUB and ITEM) accept no named
     * action at all.
     */
    BAG("Tackle Bag", Catalog.Kind.BAG, Set.of()),
    FISH("Caught Fish", Catalog.Kind.FISH, Set.of()),
    /**
     * Several modes share Catalog.Kind.JOURNAL, and two share STAND, so source() does not identify
     * a mode on its own.
     */
    ATLAS("Fish Atlas", Catalog.Kind.JOURNAL, Set.of()),
    HISTORY("Catch Journal", Catalog.Kind.JOURNAL, Set.of()),
    RECIPES("Groundbait Recipe Book", Catalog.Kind.JOURNAL, Set.of()),
    SHOP("Fishing Shop", Catalog.Kind.JOURNAL, Set.of("buy", "buy_rig", "sell")),
    PROGRESSION("Progression and Tournaments", Catalog.Kind.JOURNAL, Set.of("task", "skill", "tournament")),
    HUB("Angler Panel", Catalog.Kind.JOURNAL, Set.of()),
    SETTINGS("World Settings", Catalog.Kind.JOURNAL, Set.of("setting", "hints", "finish_setup")),
    USED_SHOP("Used Equipment Market", Catalog.Kind.JOURNAL, Set.of("buy_used", "sell_gear")),
    /**
     * ITEM is the only mode with a null source, so callers of source() must handle null.
     */
    ITEM("Item Details", null, Set.of()),
    ALARM_MOUNT("Select Alarm Position", Catalog.Kind.STAND, Set.of("mount_alarm"));

    private final String title;
    private final Catalog.Kind source;
    private final Set<String> actions;

    UiMode(String title, Catalog.Kind source, Set<String> actions) {
        this.title = title;
        this.source = source;
        this.actions = actions;
    }

    public String title() {
        return title;
    }

    public Catalog.Kind source() {
        return source;
    }

    /**
     * Matches the name exactly and case-sensitively; since Set.of rejects null lookups, a null
     * action throws NullPointerException instead of returning false.
     */
    public boolean allows(String action) {
        return actions.contains(action);
    }

    /**
     * This list is independent of inventory(): WORKSHOP, MIXER and SHELTER belong to both, and
     * ALARM_MOUNT counts as a device like STAND, whose source it shares.
     */
    public boolean device() {
        return this == WORKSHOP || this == MIXER || this == ALARM || this == STAND || this == CHAIR
            || this == SHELTER || this == LIGHT || this == ALARM_MOUNT;
    }

    public boolean inventory() {
        return this == ASSEMBLY || this == WORKSHOP || this == MIXER || this == BAG || this == SHELTER
            || this == SHOP || this == USED_SHOP;
    }

    /**
     * Tiers 2 to 5 pick ATLAS, RECIPES, HUB and SETTINGS; any other value, including 0, 1 and
     * negatives, falls back to HISTORY. SHOP, PROGRESSION and USED_SHOP are never returned here.
     */
    public static UiMode journal(int tier) {
        return switch (tier) {
            case 2 -> ATLAS;
            case 3 -> RECIPES;
            case 4 -> HUB;
            case 5 -> SETTINGS;
            default -> HISTORY;
        };
    }
}

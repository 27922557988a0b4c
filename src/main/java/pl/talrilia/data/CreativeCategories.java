/*
 * Defines the creative tabs as an ordered list of categories, each accepting products by kind.
 * Lures are split between the spinning and fly tabs by their Type trait.
 */
package pl.talrilia.data;

import java.util.List;
import java.util.Set;

/** Ordered creative-tab grouping. */
public final class CreativeCategories {
    public record Category(String id, String name, String icon, Set<Catalog.Kind> kinds) {
        /**
         * A lure with a fly Type goes to flies and any other lure to lures, so each LURE product
         * lands in exactly one of the two. Categories other than these two ignore the fly check.
         */
        public boolean accepts(Catalog.Product p) {
            if (!kinds.contains(p.kind())) return false;
            boolean fly = Set.of("dry_fly", "wet_fly", "nymph", "streamer").contains(p.traits().getOrDefault("Type", ""));
            return id.equals("lures") ? !fly : !id.equals("flies") || fly;
        }
    }
    private static Category group(String id, String name, String icon, Catalog.Kind... kinds) {
        // Set.of rejects duplicates, so listing a kind twice in one group throws when the class
        // initializes.
        return new Category(id, name, icon, Set.of(kinds));
    }
    /**
     * LURE is the only kind listed in two categories, and accepts separates the two.
     */
    public static final List<Category> ALL = List.of(
            group("rods", "Rods", "rod_3", Catalog.Kind.ROD),
            group("reels", "Reels", "reel_2", Catalog.Kind.REEL),
            group("rigs", "Rig Components", "line_3", Catalog.Kind.LINE, Catalog.Kind.LEADER,
                    Catalog.Kind.HOOK, Catalog.Kind.WEIGHT, Catalog.Kind.FLOAT, Catalog.Kind.FEEDER),
            group("bait", "Bait and Groundbait", "bait_2", Catalog.Kind.BAIT, Catalog.Kind.MIX, Catalog.Kind.ADDITIVE),
            group("lures", "Spinning", "lure_2", Catalog.Kind.LURE),
            group("flies", "Flies", "lure_19", Catalog.Kind.LURE),
            group("care", "Fish Care", "net_4", Catalog.Kind.NET, Catalog.Kind.SCALE, Catalog.Kind.MEASURE,
                    Catalog.Kind.MAT, Catalog.Kind.BUCKET),
            group("electronics", "Rod Rests and Electronics", "alarm_3", Catalog.Kind.STAND, Catalog.Kind.ALARM, Catalog.Kind.RECEIVER),
            group("boats", "Boats and Remotes", "boat_4", Catalog.Kind.BOAT, Catalog.Kind.REMOTE),
            group("camp", "Camp Equipment", "chair_4", Catalog.Kind.SHELTER, Catalog.Kind.LIGHT, Catalog.Kind.CHAIR, Catalog.Kind.BAG),
            group("workshop", "Workbench and Tools", "workbench_1", Catalog.Kind.WORKBENCH, Catalog.Kind.MIXER, Catalog.Kind.TOOL),
            group("panels", "Panels and Journals", "journal_4", Catalog.Kind.JOURNAL),
            group("fish", "Fish", "fish_carp", Catalog.Kind.FISH));
}

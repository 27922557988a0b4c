/*
 * Loads products and fish species once, at class initialization, from the bundled catalog.json
 * with Gson. They are exposed as unmodifiable lists plus a lookup by id. Product derives a variant
 * from its id suffix and a 1–10 quality that drives advanced and qualityName. visible decides
 * which products the per-kind listing returns.
 */
package pl.talrilia.data;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/** Product and species data loaded from the bundled catalog JSON. */
public final class Catalog {
    public enum Kind { ROD, REEL, LINE, LEADER, HOOK, WEIGHT, FLOAT, FEEDER, BAIT, LURE, ADDITIVE, MIX, NET, SCALE, MEASURE, MAT, BUCKET, BAG, TOOL, SHELTER, LIGHT, CHAIR, STAND, ALARM, RECEIVER, BOAT, REMOTE, WORKBENCH, MIXER, JOURNAL, FISH }
    public record Product(String id, String name, Kind kind, String method, int tier, double strength, double mass, int price,
                          int color, Map<String, Double> stats, Map<String, String> traits) {
        /**
         * The variant is the number after the last underscore, so boat_4 gives 4; a non-numeric
         * suffix gives 1.
         */
        public int variant() {
            try { return Integer.parseInt(id.substring(id.lastIndexOf('_') + 1)); }
            catch (NumberFormatException exception) { return 1; }
        }
        public boolean advanced() { return quality() >= 6; }
        /**
         * Quality comes from the Quality stat, else Equipment class. If neither is above 0, it
         * becomes the tier plus 5 for variants above 5, then rounded and clamped to 1–10. For
         * example, tier 3 with variant 7 gives 8: Professional and advanced.
         */
        public int quality() { double value = stats == null ? 0 : stats.getOrDefault("Quality",
                stats.getOrDefault("Equipment class", 0.0)); if (value <= 0) value = tier + (variant() > 5 ? 5 : 0);
            return Math.max(1, Math.min(10, (int) Math.round(value))); }
        public String qualityName() { return switch (quality()) { case 1, 2 -> "Basic"; case 3, 4 -> "Good";
            case 5, 6 -> "High"; case 7, 8 -> "Professional"; default -> "Competition"; }; }
    }
    public record Species(String id, String name, double minWeight, double maxWeight, double minLength, double maxLength,
                          double saltMin, double saltMax, double tempMin, double tempMax, double depthMin, double depthMax,
                          String food, int color, double speed) {}
    private record Contents(List<Product> products, List<Species> species) {}

    /**
     * Declaration order matters: CONTENTS loads before the lists copy it, and BY_ID is filled
     * after PRODUCTS exists. When ids repeat, the later product replaces the earlier one in BY_ID.
     */
    private static final Contents CONTENTS = read();
    public static final List<Product> PRODUCTS = List.copyOf(CONTENTS.products());
    public static final List<Species> SPECIES = List.copyOf(CONTENTS.species());
    public static final Map<String, Product> BY_ID = new LinkedHashMap<>();
    static { PRODUCTS.forEach(p -> BY_ID.put(p.id(), p)); }

    private static Contents read() {
        // A missing resource fails requireNonNull, and any exception is rethrown as
        // IllegalStateException, so the class fails to initialize.
        try (InputStream stream = Objects.requireNonNull(Catalog.class.getResourceAsStream("/data/talrilia/catalog.json"));
             InputStreamReader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, Contents.class);
        } catch (Exception exception) {
            throw new IllegalStateException("Cannot load fishing catalog", exception);
        }
    }
    /**
     * Unknown ids fall back to the first species instead of failing.
     */
    public static Species species(String id) { return SPECIES.stream().filter(s -> s.id().equals(id)).findFirst().orElse(SPECIES.get(0)); }
    /**
     * Either saved label for a sex maps to the English name, and any other value gives Unknown.
     */
    public static String fishSex(String saved) { return switch (saved) { case "Female", "Samica" -> "Female"; case "Male", "Samiec" -> "Male"; default -> "Unknown"; }; }
    public static Product product(String id) { return BY_ID.get(id); }
    public static List<Product> of(Kind kind) { return PRODUCTS.stream().filter(p -> p.kind() == kind && visible(p)).toList(); }
    /**
     * Hidden products are never listed. Workbenches show only at tier 1, remotes only as variant 1
     * and boats up to variant 5, while other kinds always show.
     */
    public static boolean visible(Product p) {
        if (p.traits().getOrDefault("Catalog", "").equals("hidden")) return false;
        if (p.kind() == Kind.WORKBENCH) return p.tier() == 1;
        if (p.kind() == Kind.REMOTE) return p.variant() == 1;
        if (p.kind() == Kind.BOAT) return p.variant() <= 5;
        return true;
    }
}

/*
 * Small closed-form models for terminal tackle: hook setting and bending, float trim and motion,
 * and how groundbait dissolves. Each formula clamps or floors its inputs and outputs, so odd
 * values give bounded numbers and no division by zero.
 */
package pl.talrilia.core;

/** Explicit physics for hooks, floats, and dissolving groundbait. */
public final class TerminalPhysics {
    public record Hook(double gape, double wire, double sharpness, double strength,
            boolean barbed, double bendResistance, double shape) {
        /**
         * Hook-set chance from mouth size against gape, sharpness against wire thickness, and
         * slack: gape 5 with mouth 4 gives exposure 4 / 8 = 0.5, and the result always stays
         * between 0.05 and 0.99.
         */
        public double strike(double mouth, double slack, double quality) {
            double exposure = RigPhysics.clamp(mouth / Math.max(0.1, gape * 1.6), 0.12, 1.0);
            double penetration = RigPhysics.clamp(sharpness * quality / (0.65 + wire * 0.35), 0.1, 1.0);
            return RigPhysics.clamp((0.55 + 0.43 * penetration) * exposure * (1 - slack * 0.35) * shape, 0.05, 0.99);
        }

        public double opening(double tension, double seconds) {
            // The hook only bends open once tension passes 75% of its strength: strength 2 at
            // tension 2 gives 0.25 × seconds × 0.018 / bend resistance.
            return Math.max(0, tension / Math.max(0.05, strength) - 0.75)
                    * seconds * 0.018 / Math.max(0.2, bendResistance);
        }
    }

    public record Float(double buoyancy, double mass, double stability, double sensitivity, boolean sliding) {
        public double readability(double loadedGrams, double current, double wind, double quality) {
            double ratio = loadedGrams / Math.max(0.1, buoyancy);
            // Load against buoyancy sets balance: ratio 0.4 gives 0.6, 0.8 gives the full 1.0, and
            // overloading falls to zero at ratio 1.2.
            double balance = ratio > 1 ? Math.max(0, 1 - (ratio - 1) * 5)
                    : 0.2 + 0.8 * Math.min(1, ratio / 0.8);
            return RigPhysics.clamp(balance * stability / (1 + current * 0.5 + wind * 0.1) * (1 - quality * 0.12), 0, 1);
        }

        public double height(double loadedGrams, double phase, int mode, double wind, double current, double quality) {
            double ratio = loadedGrams / Math.max(0.1, buoyancy);
            // An overloaded float sinks, to at most 1.6 below the surface (ratio 2 gives −0.8),
            // while an underloaded one rides up to 0.03 high.
            double surface = ratio > 1 ? -0.10 - Math.min(1.5, (ratio - 1) * 0.7)
                    : 0.03 * (1 - ratio);
            surface += Math.sin(phase * (2 + 1 / (mass + 1))) * (0.01 + wind * 0.015) / Math.max(0.3, stability);
            double sensitivity = this.sensitivity * (1 - quality * 0.3) / (1 + mass * 0.04);
            // Bite modes shape the float: 1 lifts it, 2 dips it gently, 3 dips it hard, and any
            // other mode adds no bite.
            double bite = switch (mode) {
                case 1 -> 0.11 * sensitivity * (0.5 + .5 * Math.sin(phase * 5));
                case 2 -> -0.05 * sensitivity * (0.5 + .5 * Math.sin(phase * 4));
                case 3 -> -0.14 * sensitivity * (0.5 + .5 * Math.sin(phase * 6));
                default -> 0;
            };
            return surface + bite - current * 0.015;
        }
    }

    /** Amount released over one step, capped at what remains. */
    public static double release(double remaining, double extraction, double depth, double humidity,
                                 double temperature, double current, double seconds) {
        // Release speeds up with extraction, current, warmth and humidity and slows with depth;
        // the result is never negative and never exceeds what remains.
        double rate = (0.07 + extraction * 0.09) * (1 + current * 1.8)
                * (0.4 + temperature / 25.0) * (0.4 + humidity / 100.0)
                / (0.35 + depth / 60.0);
        return Math.min(remaining, Math.max(0, rate * seconds));
    }

    /** PVA dissolution time; thicker material lasts longer, warmer water shortens it. */
    public static double pvaSeconds(double temperature, double thickness) {
        // For example, thickness 1 at 10 degrees lasts 50 × 20 / 10 = 100 s; temperatures below 3
        // count as 3.
        return (20 + thickness * 30) * 20 / Math.max(3, temperature);
    }
}

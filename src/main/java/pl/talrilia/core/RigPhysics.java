/*
 * Models reel, line and rod as records of numbers, with Setup joining them with wear, heat and
 * spooled meters. Setup's methods turn these into drag force, retrieve speed and cast multipliers.
 * The static helpers add shock absorption, frictional heating and clamping. Results are bounded
 * with floors and caps, so zero, negative or missing values still give finite outputs.
 */
package pl.talrilia.core;

/** Reel, line and rod models for casting, drag, retrieve and heat. */
public final class RigPhysics {
    public record Reel(double ratio, double diameter, double capacity, double referenceDiameter, double maxDrag,
        double smoothness, double inertia, double bearings, double mass, boolean casting) {
        /**
         * Capacity scales with the inverse square of diameter. For example, 150 m at .3 mm holds
         * 337.5 m of .2 mm line.
         */
        public double capacityFor(double lineDiameter) {
            return capacity * Math.pow(referenceDiameter / Math.max(.05, lineDiameter), 2);
        }
    }
    public record Line(double diameter, double stretch, double abrasion, double visibility, double memory,
        double teethResistance) {}
    public record Rod(double length, double minimum, double maximum, double power, double stiffness,
        double action, double damping, double mass) {
        public double castEfficiency(double lure, double smoothness) {
            // Efficiency peaks for a lure at 60% of the rating sum. For example, with a 10–30
            // range the peak is at 24, and it never drops below .18.
            double optimum = Math.max(1, (minimum + maximum) * .6);
            double lurePower = Math.max(.18, 1 - Math.abs(lure - optimum) / Math.max(1, maximum) * .65);
            double recovery = .88 + .12 * action + .06 * damping - Math.max(0, mass - .25) * .12;
            return lurePower * recovery * Math.sqrt(Math.max(.3, length / 3.3))
                * (.85 + .15 * stiffness) * (.92 + .08 * smoothness);
        }
        public double bend(double tension, int segment) {
            // Segments 0–3 map to .25–1, so action shifts bend towards the tip. Bend is capped at
            // .65.
            double point = (segment + 1) / 4.0;
            double curve = (1 - action) * .5 + action * point * point;
            return Math.min(.65, Math.max(0, tension) * curve * .3 / Math.max(.4, stiffness));
        }
        public double overload(double tension, double smoothness) {
            // Stays zero until tension exceeds the rod's maximum.
            return Math.max(0, tension / Math.max(1, maximum) - 1) * smoothness * smoothness;
        }
    }
    public record Setup(Reel reel, Line line, Rod rod, double meters, double reelCondition, double bearingWear,
        double brakeWear, double heat) {
        /**
         * Fill is clamped to .08–1 so that an empty spool still gives positive values.
         */
        public double fill() { return clamp(meters / Math.max(1, reel.capacityFor(line.diameter)), .08, 1); }
        public double brake(double setting, double time, double tension) {
            // Heat above 70 fades drag, reaching the 55% limit at 169.
            double heatFade = 1 - clamp((this.heat - 70) / 180, 0, .55);
            double judder = 1 + (1 - reel.smoothness) * .18 * Math.sin(time * 19);
            double start = tension > .05 ? 1 + reel.inertia * .08 : 1;
            return Math.max(.03, reel.maxDrag * clamp(setting, .05, 1) * reelCondition * (1 - brakeWear * .65) * heatFade * judder * start);
        }
        public double retrieve(double distance, double tension) {
            // The effective spool diameter shrinks as line leaves. At a fill of .08 it falls to
            // about 68% of full.
            double spoolDiameter = reel.diameter * (.56 + .44 * Math.sqrt(fill()));
            double baseSpeed = reel.ratio * Math.PI * spoolDiameter / 1000 * 1.6;
            double efficiency = (1 + reel.bearings * .018) * reelCondition * (1 - bearingWear * .55);
            double load = 1 / (1 + Math.max(0, tension) * .16 + reel.mass * .25);
            return Math.max(.015, baseSpeed * efficiency * load * (1 - line.memory * .08));
        }
        public double castMultiplier() {
            return (.65 + .35 * Math.sqrt(fill())) * Math.pow(.25 / Math.max(.08, line.diameter), .18)
                * (1 - line.memory * .12) * (1 - reel.inertia * .035) * (reel.casting ? .92 + .08 * reel.smoothness : 1);
        }
    }
    /**
     * Stretchy lines and long spans soften shock. Span counts only up to 60.
     */
    public static double lineShock(Line line, double span, double tension) {
        return 1 / (1 + line.stretch * Math.min(60, span) * Math.max(.1, tension) * .02);
    }
    public static double temperature(double old, double airHeat, double tension, double speed, double bearings, double delta) {
        // Friction heats the reel and cooling pulls it towards air temperature. The result is
        // bounded between air temperature and 220.
        return clamp(old + tension * Math.max(0, speed) * .65 * delta - (old - airHeat) * (.025 + bearings * .002) * delta, airHeat, 220);
    }
    /**
     * NaN and infinities, including positive infinity, return min.
     */
    public static double clamp(double v, double min, double max) { return Double.isFinite(v) ? Math.max(min, Math.min(max, v)) : min; }
}

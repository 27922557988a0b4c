/*
 * Turns a lure's catalog stats and the current retrieve into one State of depth, speed, wobble,
 * vibration and noise. The retrieve pattern first sets depth and wobble from time-based sine
 * terms. Vibration and noise are then derived from those values. Specific lure types overwrite
 * some values last, so their rules take precedence.
 */
package pl.talrilia.core;

import net.minecraft.world.item.ItemStack;

import pl.talrilia.data.Catalog;

/** Retrieve style determines both working depth and generated signal. */
public final class LurePhysics {
    public record State(double depth, double speed, double wobble, double vibration, double noise) {}

    /**
     * A stack without a product yields depth 1 and no motion.
     */
    public static State step(ItemStack lure, double retrieve, double time, double current, double wind) {
        var product = Gear.spec(lure); if (product == null) return new State(1, 0, 0, 0, 0);
        double weight = product.stats().getOrDefault("Weight [g]", 5.0);
        double working = product.stats().getOrDefault("Working depth [m]", 1.0);
        double sink = product.stats().getOrDefault("Sink rate [m/s]", .3);
        String retrievePattern = product.traits().getOrDefault("Retrieve", "steady");
        String type = EquipmentUse.type(lure);
        double speed = Math.max(0, retrieve);
        double depth = switch (retrievePattern) {
            case "steady" -> working;
            case "twitching" -> working * (.75 + .25 * Math.abs(Math.sin(time * .31)));
            case "jerking" -> working * (.7 + .3 * Math.abs(Math.sin(time * .18)));
            case "jig" -> working * .55 + Math.abs(Math.sin(time * .12)) * Math.max(.1, sink * 2.2);
            case "stop & go" -> working * (speed < .08 ? .35 : 1);
            case "drift" -> working * .7 + current * .8;
            default -> working;
        };
        // Sinking is added when the retrieve is under .05, before type overrides. For example, a
        // steady lure at 1 m sinking .3 m/s ends at 1.105 m.
        depth += speed < .05 ? sink * .35 : 0;
        double wobble = switch (retrievePattern) {
            case "steady" -> .55 + speed * .22;
            case "twitching" -> 1.3 * Math.abs(Math.sin(time * .42));
            case "jerking" -> 1.7 * Math.abs(Math.sin(time * .18));
            case "jig" -> 1.05 * Math.abs(Math.sin(time * .18));
            case "stop & go" -> speed < .08 ? .1 : 1.15;
            default -> .35;
        };
        // Steady and jig retrieves take vibration from weight and wobble. Other patterns use a
        // small share of wobble.
        double vibration = retrievePattern.equals("steady") || retrievePattern.equals("jig") ? weight * .04 + wobble * .4 : wobble * .15;
        double noise = (retrievePattern.equals("stop & go") ? 1.1 : .3) + vibration * .35 + wind * .04;
        if (type.equals("spinner")) { wobble = speed < .05 ? .05 : 1.1; vibration += speed * 1.5; }
        if (type.equals("popper")) { depth = 0; noise = speed > .05 ? 1.4 : .12; }
        if (type.equals("dry_fly")) { depth = 0; noise = .02; vibration = .01; }
        if (type.equals("wet_fly")) { depth = Math.max(.15, working + current * .3); noise = .04; }
        if (type.equals("nymph")) { depth = working + current * .5; noise = .03; wobble = .1; }
        // Negative depth, such as from a negative current in drift, is clamped to 0.
        return new State(Math.max(0, depth), speed, wobble, vibration, noise);
    }
}

// Stand-in for Minecraft 1.20.1's net.minecraft.util.RandomSource: only what TalriLia calls.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    int m_188503_(int bound);
    double m_188500_();
    boolean m_188499_();

    /** The fixed sequence each new source is seeded from, so the same inputs play the same game; a new server starts it afresh. */
    Random SEEDS = new Random(1);
    /**
     * The game seeds each new source unpredictably, unlike this fixed sequence.
     */
    static RandomSource m_216327_() { return new JavaRandom(new Random(SEEDS.nextLong())); }

    record JavaRandom(Random random) implements RandomSource {
        @Override public int m_188503_(int bound) { return random.nextInt(bound); }
        @Override public double m_188500_() { return random.nextDouble(); }
        @Override public boolean m_188499_() { return random.nextBoolean(); }
    }
}

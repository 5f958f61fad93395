// Stand-in of the Minecraft host: a source of random numbers, backed by java.util.Random.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource m_216327_() {
        return new JavaRandom(new Random(JavaRandom.SEEDS.nextLong()));
    }

    /** Host-internal: restarts the seeds that new sources draw from, so each world replays alike. */
    static void reseed(long seed) {
        JavaRandom.SEEDS.setSeed(seed);
    }

    /** Host-internal: a seeded source, for repeatable runs. */
    static RandomSource create(long seed) {
        return new JavaRandom(new Random(seed));
    }

    boolean m_188499_();

    double m_188500_();

    float m_188501_();

    int m_188503_(int bound);

    /** Host-internal: the java.util.Random backed implementation. */
    final class JavaRandom implements RandomSource {
        private static final Random SEEDS = new Random(0L);
        private final Random random;

        JavaRandom(Random random) {
            this.random = random;
        }

        @Override
        public boolean m_188499_() {
            return random.nextBoolean();
        }

        @Override
        public double m_188500_() {
            return random.nextDouble();
        }

        @Override
        public float m_188501_() {
            return random.nextFloat();
        }

        @Override
        public int m_188503_(int bound) {
            return random.nextInt(bound);
        }
    }
}

/*
 * Gives the platform's randomness: CURRENT is one shared instance, and each defaultRandom call
 * returns a new RandomSource.
 */
package platform;

import random.RandomSource;
import random.Randomness;

/**
 * What the running platform provides.
 */
public class Platforms {
    public static final Platforms CURRENT = new Platforms();

    public Randomness defaultRandom() {
        return new RandomSource();
    }
}

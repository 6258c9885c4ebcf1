package random;

import java.util.Random;

/**
 * Randomness drawn from a java.util.Random: getByteLength gives its next int, byteLengthOf(bits)
 * the upper bits of one.
 */
public abstract class RandomBase extends Randomness {
    public abstract Random nextRandom();

    @Override
    public int getByteLength() {
        return nextRandom().nextInt();
    }

    @Override
    public int byteLengthOf(int bits) {
        return nextRandom().nextInt() >>> (32 - bits) & -bits >> 31;
    }
}

package random;

import java.util.Random;

/**
 * One Random per thread.
 */
final class RandomHolder extends ThreadLocal<Random> {
    @Override
    protected Random initialValue() {
        return new Random();
    }
}

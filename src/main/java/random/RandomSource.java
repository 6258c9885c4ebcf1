/*
 * RandomBase whose nextRandom returns whatever the instance's own RandomHolder.get() yields.
 */
package random;

import java.util.Random;

public final class RandomSource extends RandomBase {
  private final RandomHolder randomHolder = new RandomHolder();

  @Override
  public Random nextRandom() {
    return randomHolder.get();
  }
}

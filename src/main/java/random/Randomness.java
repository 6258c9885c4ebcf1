/*
 * Gives byte-length figures. Its default is the current platform's defaultRandom(), captured once
 * when the class initializes. SerializedRandomness holds no state and forwards both methods to
 * that default on every call.
 */
package random;

import java.io.Serializable;

import platform.Platforms;
import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class Randomness {
  /**
   * DEFAULT is built before DELEGATE is set, which is harmless because its constructor reads
   * nothing; the marker argument is ignored.
   */
  public static final SerializedRandomness DEFAULT = new SerializedRandomness(null);
  private static final Randomness DELEGATE = Platforms.CURRENT.defaultRandom();

  public static final Randomness getDefault() {
    return DELEGATE;
  }

  public abstract int getByteLength();

  public abstract int byteLengthOf(int bits);

  public static final class SerializedRandomness extends Randomness implements Serializable
      {
    public SerializedRandomness(DefaultConstructorMarker marker) {
      this();
    }

    @java.lang.Override
    public int getByteLength() {
      return getDefault().getByteLength();
    }

    @java.lang.Override
    public int byteLengthOf(int bits) {
      return getDefault().byteLengthOf(bits);
    }

    private SerializedRandomness() {}
  }
}

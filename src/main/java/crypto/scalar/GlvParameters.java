/*
 * Holds the constants for one GLV endomorphism. GlvEndomorphismImpl reads the order to build its
 * field, g1, g2 and bits to estimate coefficients, and the two basis vectors to reduce k. The
 * constructor keeps every value as given.
 */
package crypto.scalar;

import java.math.BigInteger;

/**
 * Encapsulates parameters for a particular GLV endomorphism.
 */
public class GlvParameters {

  protected final BigInteger order;
  protected final BigInteger lambda;
  protected final BigInteger[] basisA;
  protected final BigInteger[] basisB;
  protected final BigInteger g1;
  protected final BigInteger g2;
  /**
   * Shift width for the rounding in multiplyAndRound; it must be at least 1.
   */
  protected final int bits;

  /**
   * No checks are made. The arrays are stored by reference, and the getters return those same
   * arrays.
   */
  public GlvParameters(BigInteger order, BigInteger lambda, BigInteger[] basisA, BigInteger[] basisB, BigInteger g1, BigInteger g2, int bits) {
    this.order = order;
    this.lambda = lambda;
    this.basisA = basisA;
    this.basisB = basisB;
    this.g1 = g1;
    this.g2 = g2;
    this.bits = bits;
  }

  public BigInteger getOrder() {
    return order;
  }

  public int getBits() {
    return bits;
  }

  public BigInteger getG1() {
    return g1;
  }

  public BigInteger getG2() {
    return g2;
  }

  public BigInteger[] getBasisA() {
    return basisA;
  }

  public BigInteger[] getBasisB() {
    return basisB;
  }

}

/*
 * Splits a scalar k into two parts using precomputed GLV constants. decompose estimates two
 * lattice coefficients with multiplyAndRound, then subtracts their combination of the basis
 * vectors from (k, 0). The prime field over the group order is built once in the constructor and
 * only handed out afterwards.
 */
package crypto.scalar;

import java.math.BigInteger;

import org.bouncycastle.math.ec.ECConstants;
import org.bouncycastle.math.ec.ECCurve;
import org.bouncycastle.math.field.FiniteField;
import org.bouncycastle.math.field.FiniteFields;

/**
 * Implementation of a GLV endomorphism.
 */
public class GlvEndomorphismImpl implements GlvEndomorphism {

  protected final ECCurve curve;
  protected final GlvParameters params;
  protected final FiniteField field;

  public GlvEndomorphismImpl(ECCurve curve, GlvParameters params) {
    this.curve = curve;
    this.params = params;
    // Passing the order through a curve field element gives the BigInteger used as this prime
    // field's characteristic.
    this.field = FiniteFields.getPrimeField(curve.fromBigInteger(params.getOrder()).toBigInteger());
  }

  @Override
  public FiniteField getField() {
    return field;
  }

  @Override
  public boolean isSplittable() {
    return true;
  }

  @Override
  public BigInteger[] decompose(BigInteger k) {
    int bits = params.getBits();
    // c1 and c2 are k·g1/2^bits and k·g2/2^bits, each rounded to the nearest integer.
    BigInteger c1 = multiplyAndRound(k, params.getG1(), bits);
    BigInteger c2 = multiplyAndRound(k, params.getG2(), bits);

    BigInteger[] a = params.getBasisA();
    BigInteger[] b = params.getBasisB();

    // (d1, d2) = (k, 0) − c1·a − c2·b. If a and b each satisfy x + y·lambda ≡ 0 modulo the order,
    // then d1 + d2·lambda ≡ k.
    BigInteger d1 = k.subtract(c1.multiply(a[0]).add(c2.multiply(b[0])));
    BigInteger d2 = c1.multiply(a[1]).add(c2.multiply(b[1])).negate();
    return new BigInteger[] { d1, d2 };
  }

  /**
   * Performs rounded shifting division, i.e. calculates round(k * g / (2^bits)).
   * This is required by scalar decomposition.
   */
  protected BigInteger multiplyAndRound(BigInteger k, BigInteger g, int bits) {
    // The product is rounded using the magnitude of g, and the sign is restored at the end.
    boolean negative = (g.signum() < 0);
    if (negative) {
      g = g.abs();
    }
    BigInteger x = k.multiply(g);
    // Bit bits−1 is the highest dropped bit, worth one half, so bits must be at least 1. Example:
    // k=5, g=3, bits=2 gives x=15; bit 1 is set, 15>>2 is 3, and adding 1 gives 4, which is
    // round(3.75).
    boolean round = x.testBit(bits - 1);
    x = x.shiftRight(bits);
    if (round) {
      x = x.add(ECConstants.ONE);
    }
    return negative ? x.negate() : x;
  }

}

package crypto.scalar;

import java.math.BigInteger;

/**
 * Endomorphism that splits a scalar into two parts; either part may be negative.
 */
public interface GlvEndomorphism extends Endomorphism {

  /**
   * Splits k into two scalars.
   * 
   * @return an array containing k1 on index 0 and k2 on index 1
   */
  BigInteger[] decompose(BigInteger k);

}

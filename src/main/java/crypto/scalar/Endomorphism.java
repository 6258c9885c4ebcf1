/*
 * Declares an endomorphism's finite field and whether scalars can be split.
 */
package crypto.scalar;

import org.bouncycastle.math.field.FiniteField;

public interface Endomorphism {

  FiniteField getField();

  /**
   * GlvEndomorphismImpl always returns true.
   */
  boolean isSplittable();

}

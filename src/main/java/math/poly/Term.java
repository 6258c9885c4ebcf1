/*
 * Declares the two queries a term answers: a BigInteger coefficient and an int degree.
 */
package math.poly;

import java.math.BigInteger;

public interface Term {
    public BigInteger getCoefficient();
    public int degree();
}

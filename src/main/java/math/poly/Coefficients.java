/*
 * Holds an int array of coefficients, cloned with Bouncy Castle's Arrays both when built and when
 * read, so callers never share the stored array; equality and hashing compare contents element by
 * element.
 */
package math.poly;

import org.bouncycastle.util.Arrays;

/**
 * Container of polynomial coefficients.
 */
class Coefficients implements Series {
    
    protected final int[] coefficients;
    
    Coefficients(int[] coefficients) {
        this.coefficients = Arrays.clone(coefficients);
    }
    
    @Override
    public int[] getCoefficients() {
        return Arrays.clone(coefficients);
    }
    
    @Override
    public int degree() {
        // Returns the value in the last slot of the array; an empty array makes this throw
        // ArrayIndexOutOfBoundsException.
        return coefficients[coefficients.length - 1];
    }
    
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof Coefficients)) {
            return false;
        }
        Coefficients other = (Coefficients) object;
        return Arrays.areEqual(coefficients, other.coefficients);
    }
    
    @Override
    public int hashCode() {
        return Arrays.hashCode(coefficients);
    }
}

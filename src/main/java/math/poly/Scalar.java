/*
 * Wraps a single BigInteger as a Term whose coefficient, equality and hash all come from that
 * value.
 */
package math.poly;

import java.math.BigInteger;

class Scalar implements Term {
    
    protected final BigInteger value;
    
    Scalar(BigInteger value) {
        this.value = value;
    }
    
    @Override
    public int degree() {
        // Fixed at 1 whatever the value, so a Product with a Scalar on the left takes the right
        // side's degree.
        return 1;
    }
    
    @Override
    public BigInteger getCoefficient() {
        return value;
    }
    
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof Scalar)) {
            return false;
        }
        Scalar other = (Scalar) object;
        return value.equals(other.value);
    }
    
    @Override
    public int hashCode() {
        return value.hashCode();
    }
}

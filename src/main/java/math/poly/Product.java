/*
 * Pairs a Term with a Series: the coefficient comes from the left term alone, the degree
 * multiplies both degrees, and two products are equal only when both sides are equal.
 */
package math.poly;

import java.math.BigInteger;

import org.bouncycastle.util.Integers;

class Product implements Composite {
    
    protected final Term left;
    protected final Series right;
    
    Product(Term left, Series right) {
        this.left = left;
        this.right = right;
    }
    
    @Override
    public Series getRight() {
        return right;
    }
    
    @Override
    public int degree() {
        // For example, a left degree of 2 and a right degree of 3 give 6.
        return left.degree() * right.degree();
    }
    
    @Override
    public BigInteger getCoefficient() {
        return left.getCoefficient();
    }
    
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof Product)) {
            return false;
        }
        Product other = (Product) object;
        if (!left.equals(other.left) || !right.equals(other.right)) {
            return false;
        }
        return true;
    }
    
    @Override
    public int hashCode() {
        // Rotating the right hash by 16 bits means equal left and right hashes do not cancel to
        // zero under XOR, and swapped sides usually hash differently.
        return left.hashCode() ^ Integers.rotateLeft(right.hashCode(), 16);
    }
}

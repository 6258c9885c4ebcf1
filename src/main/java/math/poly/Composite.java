package math.poly;

/**
 * {@link Term} that also has a right-side {@link Series}.
 * @see Term
 * @see Series
 */
public interface Composite extends Term {
    
    /**
     * The series paired with this term; Product returns the one given at construction.
     */
    public Series getRight();
}

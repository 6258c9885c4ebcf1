package math.poly;

/**
 * A polynomial given by the exponents present in it.
 */
public interface Series {
    int[] getCoefficients();

    int degree();
}

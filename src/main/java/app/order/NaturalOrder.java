package app.order;

import java.util.Comparator;

import z4.l_2;

/**
 * Stateless comparator shared through INSTANCE. The casts throw ClassCastException for
 * non-Comparable arguments.
 */
final class NaturalOrder implements Comparator {

    public static final NaturalOrder INSTANCE = new NaturalOrder();

    private NaturalOrder() {
    }

    @Override
    public int compare(Object left, Object right) {
        return compareNatural((Comparable) left, (Comparable) right);
    }

    public int compareNatural(Comparable a, Comparable b) {
        l_2.e(a, "a");
        l_2.e(b, "b");
        return a.compareTo(b);
    }

    /**
     * Returns the shared opposite instance, so reversing twice gives INSTANCE again.
     */
    @Override
    public final Comparator reversed() {
        return ReverseNaturalOrder.INSTANCE;
    }
}

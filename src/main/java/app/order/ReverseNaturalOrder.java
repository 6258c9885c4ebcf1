/*
 * Singleton comparator that orders Comparable values descending. reversed() returns
 * NaturalOrder.INSTANCE, so reversing twice gives back a singleton.
 */
package app.order;

import java.util.Comparator;

import kotlin.jvm.internal.Intrinsics;

final class ReverseNaturalOrder implements Comparator {

    public static final ReverseNaturalOrder INSTANCE = new ReverseNaturalOrder();

    private ReverseNaturalOrder() {
    }

    @Override
    public int compare(Object left, Object right) {
        return compareReverse((Comparable) left, (Comparable) right);
    }

    public int compareReverse(Comparable a, Comparable b) {
        Intrinsics.checkNotNullParameter(a, "a");
        Intrinsics.checkNotNullParameter(b, "b");
        // The arguments are swapped, so compare(1, 2) returns 2.compareTo(1), a positive value,
        // and larger values sort first.
        return b.compareTo(a);
    }

    @Override
    public final Comparator reversed() {
        return NaturalOrder.INSTANCE;
    }
}

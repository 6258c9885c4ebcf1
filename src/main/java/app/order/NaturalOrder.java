/*
 * Singleton comparator that orders Comparable values ascending by their own compareTo. reversed()
 * returns the ReverseNaturalOrder singleton rather than wrapping this one.
 */
package app.order;

import java.util.Comparator;

import kotlin.jvm.internal.Intrinsics;

final class NaturalOrder implements Comparator {

    public static final NaturalOrder INSTANCE = new NaturalOrder();

    private NaturalOrder() {
    }

    @Override
    public int compare(Object left, Object right) {
        // The cast throws ClassCastException for elements that are not Comparable.
        return compareNatural((Comparable) left, (Comparable) right);
    }

    public int compareNatural(Comparable a, Comparable b) {
        Intrinsics.checkNotNullParameter(a, "a");
        // Nulls are rejected here before compareTo is called.
        Intrinsics.checkNotNullParameter(b, "b");
        return a.compareTo(b);
    }

    @Override
    public final Comparator reversed() {
        return ReverseNaturalOrder.INSTANCE;
    }
}

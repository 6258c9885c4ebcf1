package n4;

/** Stands in for the minified name of kotlin.collections.ArraysKt (kotlin-stdlib 1.9). */
public final class f_2 {

    public static <T> T q(T[] array, int index) {
        return kotlin.collections.ArraysKt.getOrNull(array, index);
    }
}

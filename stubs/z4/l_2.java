package z4;

/** Stands in for the minified name of kotlin.jvm.internal.Intrinsics (kotlin-stdlib 1.9). */
public final class l_2 {

    public static void e(Object value, String name) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(value, name);
    }
}

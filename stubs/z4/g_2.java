package z4;

/** Stands in for the minified name of kotlin.jvm.internal.DefaultConstructorMarker (kotlin-stdlib 1.9). */
public final class g_2 {
    private g_2() {
    }
}

package android.support.v4.media;

/**
 * Stands in for the helper R8 writes for a cast to a class that has no instances:
 * the cast fails for anything but null.
 */
public class a_2 {

    public static void a(Object value) {
        if (value != null) {
            throw new ClassCastException();
        }
    }
}

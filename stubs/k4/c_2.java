package k4;

import dagger.internal.Preconditions;

/** Stands in for the minified name of dagger.internal.Preconditions (dagger 2.50). */
public class c_2 {

    public static <T> void a(T requirement, Class<T> clazz) {
        Preconditions.checkBuilderRequirement(requirement, clazz);
    }

    public static <T> T b(T reference) {
        return Preconditions.checkNotNull(reference);
    }

    public static <T> T c(T reference, String errorMessage) {
        return Preconditions.checkNotNull(reference, errorMessage);
    }
}

package k4;

import dagger.internal.DoubleCheck;

/** Stands in for the minified name of dagger.internal.DoubleCheck (dagger 2.50). */
public final class b_2 {

    public static <T> javax.inject.Provider<T> a(javax.inject.Provider<T> delegate) {
        javax.inject.Provider<T> provider = DoubleCheck.provider(delegate);
        return provider::get;
    }
}

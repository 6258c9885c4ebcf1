package k4;

import dagger.internal.DoubleCheck;

/** Stands in for the minified name of dagger.internal.DoubleCheck (dagger 2.50). */
public final class b_2 {

    public static <T> l4.a_2<T> a(l4.a_2<T> delegate) {
        javax.inject.Provider<T> provider = DoubleCheck.provider(delegate);
        return provider::get;
    }
}

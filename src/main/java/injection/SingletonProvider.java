/*
 * Wraps a Provider so that its get result is created once and then shared. get uses double-checked
 * locking on the volatile value, and of avoids wrapping a provider twice.
 */
package injection;

import javax.inject.Provider;

public final class SingletonProvider implements Provider {

    private static final Object UNINITIALIZED = new Object();

    private volatile Object value = UNINITIALIZED;
    private volatile Provider provider;

    private SingletonProvider(Provider delegate) {
        this.provider = delegate;
    }

    public static Provider of(Provider delegate) {
        Preconditions.requireInstance(delegate);
        if (delegate instanceof SingletonProvider) {
            return delegate;
        }
        return new SingletonProvider(delegate);
    }

    /**
     * Receives the stored value and the fresh one. It throws if the delegate, while running,
     * re-entered get on the same thread and stored a different instance first.
     */
    public static Object resolve(Object currentInstance, Object newInstance) {
        if (currentInstance != UNINITIALIZED && currentInstance != newInstance) {
            throw new IllegalStateException("Scoped provider was invoked recursively returning different results: "
                    + currentInstance
                    + " & "
                    + newInstance
                    + ". This is likely due to a circular dependency.");
        }

        return newInstance;
    }

    @Override
    public Object get() {

        Object result;

        // double-checked locking
        if ((result = value) == UNINITIALIZED) {
            synchronized (this) {
                if ((result = value) == UNINITIALIZED) {
                    // synchronized is reentrant, so a circular dependency can reach get again from
                    // here on the same thread.
                    result = provider.get();
                    value = resolve(value, result);
                    // the delegate is no longer needed once the instance is stored
                    provider = null;
                }
            }
        }

        return result;
    }
}

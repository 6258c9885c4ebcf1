/*
 * Builds Supplier wrappers: ofInstance always yields one fixed object, and memoize caches the
 * first result of a delegate. Both memoizing classes use double-checked locking on a volatile
 * initialized flag and call the delegate only under the object's monitor. The plain form then
 * drops its delegate; the serializable form keeps it so that a deserialized copy can compute the
 * value again.
 */
package app.supplier;

import java.io.Serializable;
import java.util.Objects;

import com.google.common.base.Preconditions;
import com.google.common.base.Supplier;

/**
 * Static utility methods pertaining to {@link Supplier} instances.
 */
public abstract class Suppliers {
    /**
     * Returns a supplier which caches the instance retrieved during the first call to {@code get()}
     * and returns that value on subsequent calls to {@code get()}.
     *
     * <p>The returned supplier is thread-safe. The supplier's serialized form does not contain the
     * cached value, which will be recalculated when {@code get()} is called on the reserialized
     * instance.
     */
    public static Supplier memoize(Supplier delegate) {
        // Delegates that are already memoized come back unchanged, so wrapping twice adds no
        // layer. A Serializable delegate gets the serializable wrapper so that the result stays
        // serializable.
        return (delegate instanceof MemoizedSupplier) || (delegate instanceof SerializableMemoizedSupplier)
                ? delegate
                : (delegate instanceof Serializable)
                ? new SerializableMemoizedSupplier(delegate)
                : new MemoizedSupplier(delegate);
    }

    public static Supplier ofInstance(Object reference) {
        return new InstanceSupplier(reference);
    }

    private static class InstanceSupplier implements Supplier,Serializable {
        final Object instance;

        InstanceSupplier(Object reference) {
            instance = reference;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof InstanceSupplier) {
                InstanceSupplier that = (InstanceSupplier) obj;
                // Objects.equals makes two suppliers holding null equal, and Objects.hash of a
                // single null instance yields 31.
                return Objects.equals(instance, that.instance);
            }
            return false;
        }

        @Override
        public Object get() {
            return instance;
        }

        @Override
        public int hashCode() {
            return Objects.hash(instance);
        }

        @Override
        public String toString() {
            return "Suppliers.ofInstance(" + instance + ")";
        }
    }

    static class MemoizedSupplier implements Supplier {
        volatile Supplier delegate;
        volatile boolean initialized;

        /**
         * Not volatile: it is written before the volatile write of initialized, so any thread that
         * reads initialized as true also sees this value.
         */
        Object value;

        MemoizedSupplier(Supplier delegate) {
            this.delegate = Preconditions.checkNotNull(delegate);
        }

        @Override
        public Object get() {
            // Lock-free fast path once the value is initialized. The second check under the lock
            // stops a thread that was waiting on the monitor from calling the delegate again.
            if (!initialized) {
                synchronized (this) {
                    if (!initialized) {
                        Supplier delegate = this.delegate;
                        Objects.requireNonNull(delegate);
                        // If get() throws, initialized stays false and the next call tries the
                        // delegate again.
                        value = delegate.get();
                        initialized = true;
                        // Clearing the delegate lets it be garbage-collected once its value is
                        // cached; toString relies on this null to switch to the cached-value form.
                        this.delegate = null;
                        return value;
                    }
                }
            }

            return value;
        }

        @Override
        public String toString() {
            Object delegate = this.delegate;
            if (delegate == null) {
                delegate = "<supplier that returned " + value + ">";
            }
            return "Suppliers.memoize(" + delegate + ")";
        }
    }

    static class SerializableMemoizedSupplier implements Supplier, Serializable {
        final Supplier delegate;
        transient volatile boolean initialized;
        transient Object value;

        SerializableMemoizedSupplier(Supplier delegate) {
            this.delegate = Preconditions.checkNotNull(delegate);
        }

        @Override
        public Object get() {
            if (!initialized) {
                synchronized (this) {
                    if (!initialized) {
                        value = delegate.get();
                        initialized = true;
                        return value;
                    }
                }
            }

            return value;
        }

        @Override
        public String toString() {
            Object delegate = initialized ? "<supplier that returned " + value + ">" : this.delegate;
            return "Suppliers.memoize(" + delegate + ")";
        }
    }
}

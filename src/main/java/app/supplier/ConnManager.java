package app.supplier;

import java.io.Serializable;

/**
 * An immutable reference that may hold an object; PresentSupplier is the one that does.
 */
public abstract class ConnManager implements Serializable {

    public abstract Object get();

    public abstract boolean isPresent();

    @Override
    public abstract boolean equals(Object obj);

    @Override
    public abstract int hashCode();

    @Override
    public abstract String toString();
}

/*
 * Wrapper that always holds one reference: get returns it, isPresent is true, and equality,
 * hashing and the text form all derive from that reference.
 */
package app.supplier;

/**
 * Implementation of a present Optional.
 */
final class PresentSupplier extends ConnManager {
    private final Object reference;

    PresentSupplier(Object reference) {
        this.reference = reference;
    }

    @Override
    public Object get() {
        return reference;
    }

    @Override
    public boolean isPresent() {
        return true;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof PresentSupplier) {
            PresentSupplier other = (PresentSupplier) obj;
            // Two instances are equal when their references are equal by equals(), not by
            // identity.
            return reference.equals(other.reference);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return 0x598df91c + reference.hashCode();
    }

    @Override
    public String toString() {
        return "Optional.of(" + reference + ")";
    }
}

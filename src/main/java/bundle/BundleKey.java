package bundle;

/**
 * Key of a value in a Bundle2.
 */
public interface BundleKey {
}

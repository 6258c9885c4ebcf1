package options;

/**
 * Options a dispatcher may be built with.
 */
public interface DispatchOptions {
}

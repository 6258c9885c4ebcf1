package rpc;

/**
 * Casts a context element to the element type of a key, or gives null.
 */
public interface SafeCast extends kotlin.jvm.functions.Function1 {
}

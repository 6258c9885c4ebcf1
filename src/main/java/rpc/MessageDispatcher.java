/*
 * A function type that takes two values and returns a result, and is also a Kotlin Function.
 */
package rpc;

public interface MessageDispatcher extends kotlin.Function {
    Object dispatch(Object first, Object second);
}

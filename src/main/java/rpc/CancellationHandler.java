package rpc;

/**
 * Called with the cause when a resumed coroutine was cancelled.
 */
public interface CancellationHandler extends kotlin.jvm.functions.Function1 {
}

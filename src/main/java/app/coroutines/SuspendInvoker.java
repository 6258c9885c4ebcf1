/*
 * Runs a block for a consumer after the ensureActive check, then reduces the block's result to
 * either the suspension marker or Unit, dropping any other value the block returned.
 */
package app.coroutines;

import app.coroutines3.Continuation;
import intrinsics.CoroutineSingletons;
import kotlin.Unit;

abstract class SuspendInvoker {

  public static final Object invokeSuspend(SuspendConsumer consumer, SuspendBlock blk, Continuation continuation) {
    CoroutineUtilsKt.ensureActive(consumer);
    Object result = blk.invoke(consumer, continuation);
    return result == CoroutineSingletons.suspended() ? result : Unit.INSTANCE;
  }

}

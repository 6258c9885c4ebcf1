package app.coroutines;

import app.coroutines3.Continuation;
import app.coroutines3.CoroutineContext;

/**
 * Running of suspend blocks. There are no dispatchers, so a block runs in the caller's context
 * whatever context it is given.
 */
abstract class InterceptHelpers {

  public static SuspendBlock intercept(SuspendBlock blk, CoroutineContext ctx) {
    return blk;
  }

  public static Object runBlock(SuspendBlock blk, SuspendConsumer consumer, Continuation continuation) {
    return blk.invoke(consumer, continuation);
  }
}

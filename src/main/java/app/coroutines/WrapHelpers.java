package app.coroutines;

import intrinsics.CoroutineSingletons;
import rpc.MessageDispatcher;

abstract class WrapHelpers {

  /**
   * A block that runs action on each value of blk before handing it on.
   */
  public static SuspendBlock wrapWith(final SuspendBlock blk, final MessageDispatcher action) {
    return (consumer, continuation) -> blk.invoke((value, c) -> {
      Object result = action.dispatch(value, c);
      return result == CoroutineSingletons.suspended() ? result : consumer.invoke(value, c);
    }, continuation);
  }
}

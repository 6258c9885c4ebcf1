/*
 * Static entry points for the coroutine helpers, each a one-line delegate to a helper class.
 * invokeAndCheck reaches SuspendInvoker, which calls back into ensureActive here before running
 * the block. asSuspend builds a BlockAdapter through SuspendWrappers, so a dispatcher can be used
 * anywhere a SuspendBlock is expected.
 */
package app.coroutines;

import app.coroutines3.Continuation;
import app.coroutines3.CoroutineContext;
import rpc.MessageDispatcher;

public abstract class CoroutineUtilsKt {

  
  public static final SuspendBlock intercept(SuspendBlock blk, CoroutineContext ctx) {
    return InterceptHelpers.intercept(blk, ctx);
  }


  
  public static final Object runBlock(SuspendBlock blk, SuspendConsumer consumer, Continuation continuation) {
    return InterceptHelpers.runBlock(blk, consumer, continuation);
  }


  
  public static final SuspendBlock wrapWith(SuspendBlock blk, MessageDispatcher dispatcher) {
    return WrapHelpers.wrapWith(blk, dispatcher);
  }


  
  /**
   * Returns either the suspension marker or Unit, never the block's own value.
   */
  public static final Object invokeAndCheck(SuspendConsumer consumer, SuspendBlock blk, Continuation continuation) {
    return SuspendInvoker.invokeSuspend(consumer, blk, continuation);
  }


  
  public static final void ensureActive(SuspendConsumer consumer) {
    ActiveChecks.ensureActive(consumer);
  }


  
  public static final Object runSuspend(SuspendBlock block, Continuation outerCont) {
    return SuspendRunner.runSuspend(block, outerCont);
  }


  
  /**
   * Each call returns a new BlockAdapter, so two calls with the same dispatcher give distinct
   * blocks.
   */
  public static final SuspendBlock asSuspend(MessageDispatcher innerRunnable) {
    return SuspendWrappers.of(innerRunnable);
  }


  
}

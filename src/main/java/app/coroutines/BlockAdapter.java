/*
 * Wraps a MessageDispatcher as a block. invokeBlock hands the consumer and continuation to
 * dispatch and turns its result into one of two outcomes.
 */
package app.coroutines;

import app.coroutines3.Continuation;
import intrinsics.CoroutineSingletons;
import rpc.MessageDispatcher;
import kotlin.Unit;

final class BlockAdapter extends AbstractBlock {

  private final MessageDispatcher dispatcher;

  public BlockAdapter(MessageDispatcher dispatcher) {
    super();
    this.dispatcher = dispatcher;
  }


  @Override
  public Object invokeBlock(SuspendConsumer consumer, Continuation continuation) {
    Object suspendResult = dispatcher.dispatch(consumer, continuation);
    // The suspension marker passes through unchanged so the caller suspends; any other dispatch
    // result is reported as Unit.
    return suspendResult == CoroutineSingletons.suspended() ? suspendResult : Unit.INSTANCE;
  }
}

package app.coroutines;

import app.coroutines3.Continuation;

/**
 * Base of the suspend blocks: running the block hands its values to the consumer.
 */
public abstract class AbstractBlock implements SuspendBlock {

  @Override
  public final Object invoke(SuspendConsumer consumer, Continuation continuation) {
    return invokeBlock(consumer, continuation);
  }

  public abstract Object invokeBlock(SuspendConsumer consumer, Continuation continuation);
}

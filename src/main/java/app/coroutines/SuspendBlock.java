/*
 * One-method block run with a consumer and a continuation, returning an untyped result.
 */
package app.coroutines;

import app.coroutines3.Continuation;

public interface SuspendBlock {

  public abstract Object invoke(SuspendConsumer consumer, Continuation continuation);
}

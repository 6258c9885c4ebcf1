/*
 * One-method consumer taking a value and a continuation, returning an untyped result.
 */
package app.coroutines;

import app.coroutines3.Continuation;

public interface SuspendConsumer {

  public abstract Object invoke(Object value, Continuation continuation);
}

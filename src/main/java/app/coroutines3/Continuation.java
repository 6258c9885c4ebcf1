/*
 * Declares a callback that exposes its context and accepts a result to resume with.
 */
package app.coroutines3;

public abstract interface Continuation {
  public abstract CoroutineContext getContext();

  public abstract void resumeWith(Object paramObject);
}

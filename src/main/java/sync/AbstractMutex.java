package sync;

import app.coroutines3.Continuation;

/**
 * A lock that coroutines wait for.
 */
public abstract class AbstractMutex {

  public abstract boolean tryAcquire(Object owner);

  /**
   * Releases the lock and returns the waiters to resume.
   */
  public abstract Continuation[] clearWaiters(Object owner);
}

package dispatch;

import app.coroutines3.CoroutineContext;

/**
 * Installs and removes the thread-local parts of a context; contexts here have none.
 */
public final class ThreadContexts {

  private ThreadContexts() {
  }

  public static Object update(CoroutineContext context, Object countOrElement) {
    return null;
  }

  public static void restore(CoroutineContext context, Object oldState) {
  }
}

package debug;

import app.coroutines3.Continuation;

/**
 * Hooks for a coroutine debugger; none is installed, so they change nothing.
 */
public final class CoroutineProbes {

  private CoroutineProbes() {
  }

  public static Continuation probeCreated(Continuation continuation) {
    return continuation;
  }

  public static void probeSuspended(Continuation continuation) {
  }
}

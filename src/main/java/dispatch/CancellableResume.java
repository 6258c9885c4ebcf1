package dispatch;

import app.coroutines3.Continuation;
import rpc.CancellationHandler;

/**
 * Resumes a continuation; there is no dispatcher, so it resumes in the caller's thread.
 */
public final class CancellableResume {

  private CancellableResume() {
  }

  public static void resume(Continuation continuation, Object result, CancellationHandler onCancellation) {
    continuation.resumeWith(result);
  }

  public static void resumeDefault(Continuation continuation, Object result, CancellationHandler onCancellation,
      int mask, Object marker) {
    resume(continuation, result, (mask & 2) != 0 ? null : onCancellation);
  }
}

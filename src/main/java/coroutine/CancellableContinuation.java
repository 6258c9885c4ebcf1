package coroutine;

import app.coroutines3.Continuation;
import app.coroutines3.CoroutineContext;
import intrinsics.CoroutineSingletons;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Continuation that may be resumed before its caller asks for the result: the result is then
 * returned directly; otherwise the caller suspends and the delegate is resumed later.
 */
public class CancellableContinuation implements Continuation {
  private static final Object UNDECIDED = new Object();
  private static final Object RESUMED = new Object();
  private final Continuation delegate;
  private final AtomicReference state = new AtomicReference(UNDECIDED);

  public CancellableContinuation(Continuation delegate, int resumeMode) {
    this.delegate = delegate;
  }

  /**
   * There is no parent job whose cancellation it could follow.
   */
  public void initCancellability() {
  }

  @Override
  public CoroutineContext getContext() {
    return delegate.getContext();
  }

  @Override
  public void resumeWith(Object result) {
    if (state.compareAndSet(UNDECIDED, result)) {
      return;
    }
    if (!state.compareAndSet(CoroutineSingletons.suspended(), RESUMED)) {
      throw new IllegalStateException("Already resumed");
    }
    delegate.resumeWith(result);
  }

  public Object getResult() {
    if (state.compareAndSet(UNDECIDED, CoroutineSingletons.suspended())) {
      return CoroutineSingletons.suspended();
    }
    return state.get();
  }
}

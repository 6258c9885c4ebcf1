package coroutine;

/**
 * Completion state of a coroutine that ended with an exception.
 */
public class CaughtException {
  public final Throwable cause;
  private final boolean handled;

  public CaughtException(Throwable cause, boolean handled, int mask, Object marker) {
    this.cause = cause;
    this.handled = handled;
  }

  public boolean isHandled() {
    return handled;
  }
}

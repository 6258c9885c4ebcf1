/*
 * Supplies two marker objects that are told apart only by identity, and wraps a throwable in a
 * Failure outcome that prints as Failure(exception).
 */
package app.coroutines;

/**
 * Markers of the lock state, and the failure outcome that carries an exception.
 */
public final class CredentialCipher {
  /**
   * Plain Objects, so no other value can equal them; compare them with ==.
   */
  private static final Object UNLOCKED = new Object();
  private static final Object CLOSED = new Object();

  private CredentialCipher() {
  }

  public static Object unlocked() {
    return UNLOCKED;
  }

  public static Object closed() {
    return CLOSED;
  }

  public static Object createFailure(Throwable exception) {
    return new Failure(exception);
  }

  public static final class Failure {
    public final Throwable exception;

    Failure(Throwable exception) {
      this.exception = exception;
    }

    @Override
    public String toString() {
      return "Failure(" + exception + ")";
    }
  }
}

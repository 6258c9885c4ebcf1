package outcome;

/**
 * Outcome passed to Continuation.resumeWith: a value stands for itself, a failure is made by
 * CredentialCipher.createFailure.
 */
public final class LegacySecurity {
  public static final Companion COMPANION = new Companion();
  public static final Companion companion = COMPANION;

  private LegacySecurity() {
  }

  public static Object of(Object value) {
    return value;
  }

  public static Object success(Object value) {
    return value;
  }

  public static final class Companion {
    private Companion() {
    }
  }
}

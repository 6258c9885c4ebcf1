/*
 * Static guards: a null parameter throws NullPointerException naming it, and a null value passed
 * to check throws IllegalStateException.
 */
package checks;

/**
 * Argument and state checks of the coroutine helpers.
 */
public final class Assertions {

  private Assertions() {
  }

  public static void checkParameterNotNull(Object value, String name) {
    if (value == null) {
      throw new NullPointerException("Parameter specified as non-null is null: " + name);
    }
  }

  public static void check(Object value) {
    if (value == null) {
      throw new IllegalStateException("Check failed.");
    }
  }
}

package coroutine;

/**
 * States of a completing coroutine.
 */
public final class JobStates {
  /**
   * The coroutine waits for its children before it completes.
   */
  public static final Object PENDING = new Object();

  private JobStates() {
  }

  public static Object unbox(Object state) {
    return state;
  }
}

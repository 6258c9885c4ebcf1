package dispatch;

/**
 * Coroutine of a scope; it has no children to wait for, so it completes with the state it is given.
 */
public class ScopedCoroutine {

  public Object makeCompleting(Object state) {
    return state;
  }
}

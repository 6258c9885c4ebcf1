package app.error;

/**
 * An action that cannot be applied; carries the action or key it was raised for.
 */
public class ActionException extends Exception {
  private final Object action;

  public ActionException(String message, Object action) {
    super(message);
    this.action = action;
  }

  public Object getAction() {
    return action;
  }
}

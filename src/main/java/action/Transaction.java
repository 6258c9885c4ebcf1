package action;

/**
 * Groups the actions of one dispatch. Each begin (or start) is balanced by an end (or finish);
 * when the last one ends, the listeners are told the transaction is complete.
 */
public interface Transaction {

  void begin();

  void end();

  default void start() {
    begin();
  }

  default void finish() {
    end();
  }

  /**
   * Returns true when a listener handled the error, or when pStop was already set.
   */
  boolean onError(Object pPayload, Error pError, boolean pStop);

  void addListener(TransactionListener pListener);
}

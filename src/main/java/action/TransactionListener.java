package action;

/**
 * Hears the end of a transaction and the errors of its actions.
 */
public interface TransactionListener {

  void onComplete();

  boolean onError(Object pPayload, Error pError, boolean pStop);
}

package app.dispatch;

import action.Transaction;
import action.TransactionListener;

/**
 * Used to construct complex actions result.
 *
 * @see action.Transaction
 */
public interface ActionBuilder {

  ActionBuilder addListener(TransactionListener pListener);
  /**
   * Returns the transaction used, so listeners added beforehand receive its events.
   */
  Transaction dispatchTo(Object pAction);
}

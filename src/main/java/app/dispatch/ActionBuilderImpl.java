/*
 * Collects TransactionListeners on one SimpleTransaction created with the builder, then dispatches
 * actions under that transaction and returns it so callers can follow completion. Every dispatchTo
 * or dispatchAll call on the same builder reuses that one transaction.
 */
package app.dispatch;

import action.SimpleTransaction;
import action.Transaction;
import action.TransactionListener;

import java.util.Collection;
import java.util.Collections;

/**
 * Used to construct complex action results.
 *
 * @see action.Transaction
 */
class ActionBuilderImpl implements ActionBuilder {
  private final Dispatcher dispatcher;
  private final Transaction result;

  ActionBuilderImpl(Dispatcher pDispatcher) {
    dispatcher = pDispatcher;
    result = new SimpleTransaction();
  }

  @Override
  public ActionBuilder addListener(TransactionListener pListener) {
    result.addListener(pListener);
    return this;
  }

  @Override
  public Transaction dispatchTo(Object pAction) {
    return dispatchAll(Collections.singleton(pAction));
  }

  public Transaction dispatchAll(Collection pActions) {
    dispatcher.dispatch(pActions, result);
    return result;
  }
}

/*
 * Contract for dispatchers that queue actions, run them against a model through handleAction,
 * report failures via handleError, and forward work to a parent set with setParent.
 */
package app.dispatch;

import app.mapper.MappedResult;
import app.mapper.MapperContext;
import action.Transaction;

import java.util.Collection;

public interface Dispatcher {

  void dispatch(Object pAction);

  void dispatch(Object pAction, Transaction pTransaction);

  void dispatch(Collection pActions, Transaction pTransaction);

  boolean handleError(MapperContext pAction, Error pError, boolean pStop);

  ActionBuilder builder();

  void setParent(Dispatcher pParent);

  boolean canHandle(Object pAction);

  MappedResult handleAction(Dispatcher pHost, Object pModel,
                            final MapperContext pAction);
}

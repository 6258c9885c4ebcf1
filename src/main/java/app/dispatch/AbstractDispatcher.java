/*
 * Runs actions against one model object on a shared task queue, sending each action either to a
 * class-keyed CommandHandler or to a registered child Dispatcher. dispatch wraps every action in a
 * MapperContext bound to one Transaction. Later, on the queue, it passes the current model through
 * performActions, where each action's follow-up actions run depth-first under the same
 * transaction. It then hands the old and new model to the ChangeNotifier. Child dispatchers added
 * through registerAction take this one as parent and forward their dispatches to it, so actions
 * are queued at the root; subclasses supply handleAction.
 */
package app.dispatch;

import app.observe.ChangeNotifier;

import app.mapper.CommandHandler;
import app.mapper.MappedResult;
import app.mapper.MapperContext;
import action.SimpleTransaction;
import action.Transaction;

import app.queue.QueueKind;
import app.queue.TaskQueue;

import app.error.ActionException;

import logging.Logger2;

import options.DispatchOptions;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class AbstractDispatcher implements Dispatcher {
  /**
   * One static queue, created with QueueKind.Serial, is shared by every dispatcher instance, so
   * dispatch and setModel tasks from all of them go through the same queue.
   */
  protected static final TaskQueue queue =
      new TaskQueue("DispatcherQueue", QueueKind.Serial);

  protected final ChangeNotifier listener;

  /**
   * Maps a fully qualified class name, as given by Class.getName or MapperContext.getName, to its
   * ClassHandler; registering the same class again replaces the earlier entry.
   */
  protected final Map handlersByName = new HashMap();
  /**
   * Holds an ActionHandler for each child dispatcher; as a HashSet its iteration order is not
   * fixed.
   */
  protected final Set actions = new HashSet();
  /**
   * Read and written only inside queued tasks; it stays null until a setModel task has run, and
   * while it is null dispatch reports an error for each action.
   */
  protected Object model = null;
  protected Dispatcher parent = null;

  public AbstractDispatcher(ChangeNotifier pListener) {
    this(pListener, null);
  }

  /**
   * Runs one action inside its transaction, threading the handler's result model through any
   * follow-up actions it returned, wrapped with the same transaction. Those follow-ups finish
   * before this call returns. If handleAction or the wrapping throws, the error is reported, the
   * transaction is still ended and pModel is returned, so that action's result is discarded.
   */
  private Object performAction(Dispatcher pHost, final MapperContext pAction,
                               Object pModel) {
    try {
      pAction.getTransaction().begin();
      MappedResult result = handleAction(pHost, pModel, pAction);
      Object newModel = result.getModel();

      if (!result.getActions().isEmpty()) {
        newModel = performActions(pHost,
            wrapActions(result.getActions(), pAction.getTransaction()), newModel);
      }

      // Each begin above is paired with exactly one end on both the normal and the exception path.
      pAction.getTransaction().end();
      return newModel;
    } catch (Exception e) {
      String error = "Exception while performing action " +
          pAction.getName();
      handleError(pAction, new Error(error, e), false);
      Logger2.logException(e);
      pAction.getTransaction().end();
      return pModel;
    }
  }

  /**
   * Folds the model through the actions in iteration order: if the first action turns m0 into m1,
   * the second action starts from m1.
   */
  private Object performActions(Dispatcher pHost,
                                final Collection<MapperContext> pActions,
                                Object pModel) {
    for (MapperContext action : pActions) {
      pModel = performAction(pHost, action, pModel);
    }
    return pModel;
  }

  /**
   * Returns a lazy view in which the function runs on every walk of the collection. Existing
   * MapperContexts get their transaction reset, and other payloads get a new MapperContext each
   * time the view is iterated.
   */
  private Collection wrapActions(Collection pActions,
                                 final Transaction pTransaction) {
    Function2 function = new Function2() {
      @Override
      public MapperContext apply(Object pAction) {
        MapperContext action;
        if (pAction instanceof MapperContext) {
          action = (MapperContext) pAction;
          action.setTransaction(pTransaction);
        } else {
          action = new MapperContext(pAction, pTransaction);
        }
        return action;
      }
    };
    return CollectionUtils.transform(pActions, function);
  }

  @Override
  public void dispatch(Object pAction) {
    dispatch(Collections.singletonList(pAction), null);
  }

  @Override
  public void dispatch(Object pAction, Transaction pTransaction) {
    dispatch(Collections.singletonList(pAction), pTransaction);
  }

  @Override
  public void dispatch(final Collection pAction, Transaction pTransaction) {
    // A child dispatcher never queues work itself; the whole batch goes to the parent with the
    // same transaction.
    if (parent != null) {
      parent.dispatch(pAction, pTransaction);
      return;
    }
    // Without a caller transaction, each dispatch call gets its own SimpleTransaction.
    if (pTransaction == null) {
      pTransaction = new SimpleTransaction();
    }
    final Transaction finalTransaction = pTransaction;
    final Collection actions = wrapActions(pAction, finalTransaction);
    // Begun here and ended at the close of the queued task, so the transaction also covers the
    // time the actions wait on the queue.
    pTransaction.begin();

    queue.enqueue(new Runnable() {
      @Override
      public void run() {
        // handling an action may replace the model field, so keep the old one
        Object oldModel = model;
        if (oldModel != null) {
          Object newModel = performActions(AbstractDispatcher.this, actions,
              oldModel);
          if (listener != null) {
            listener.notifyChange(oldModel, newModel, finalTransaction);
          }
        }
        else {
          Error error = new Error(
              "Dispatcher model shouldn't be null", new NullPointerException());
          // shouldStop accumulates: once any handleError call returns true, every later call
          // receives pStop as true.
          boolean shouldStop = false;
          for (MapperContext context : (Collection<MapperContext>) actions) {
            shouldStop |= handleError(context, error, shouldStop);
          }
        }
        finalTransaction.end();
      }
    });
  }

  @Override
  public boolean handleError(MapperContext pAction, Error pError, boolean pStop) {
    Logger2.logError(pError.toString());
    return pAction.getTransaction().onError(pAction.getPayload(), pError, pStop);
  }

  @Override
  public ActionBuilder builder() {
    return new ActionBuilderImpl(this);
  }

  @Override
  public void setParent(Dispatcher pParent) {
    parent = pParent;
  }

  @Override
  public boolean canHandle(Object pAction) {
    // Own class-name handlers are checked first, then each child dispatcher in turn.
    if (isRegistered(pAction)) return true;
    for (ActionHandler handler : (Set<ActionHandler>) actions) {
      if (handler.canHandle(pAction))
        return true;
    }
    return false;
  }

  public void register(Class pClass, CommandHandler pHandler) {
    handlersByName.put(pClass.getName(), new ClassHandler(pClass, pHandler));
  }

  public void registerAction(Class pClass, Dispatcher pDispatcher,
                             ParamMapper pParamMapper,
                             StateUpdater pStateUpdate) {
    actions.add(new ActionHandler(pClass, pDispatcher, pParamMapper, pStateUpdate));
    // From now on the child forwards all its dispatches to this dispatcher.
    pDispatcher.setParent(this);
  }

  /**
   * A MapperContext is looked up by its own name rather than by its wrapper's class name; a null
   * argument throws NullPointerException.
   */
  public boolean isRegistered(Object pObject) {
    String actionName;
    if (pObject instanceof MapperContext) {
      actionName = ((MapperContext) pObject).getName();
    } else {
      actionName = pObject.getClass().getName();
    }
    return handlersByName.containsKey(actionName);
  }

  public void setModel(final Object pModel) {
    // Queued so the new model takes effect after dispatches already waiting. The listener sees the
    // previous model first, and on a first call that previous model is null.
    queue.enqueue(new Runnable() {
      @Override
      public void run() {
        if (listener != null) {
          listener.notifyChange(AbstractDispatcher.this.model, pModel, new SimpleTransaction());
        }
        model = pModel;
      }
    });
  }

  // the options are not used
  public AbstractDispatcher(ChangeNotifier pListener, DispatchOptions pOptions) {
    listener = pListener;
  }

  @Override
  public abstract MappedResult handleAction(Dispatcher pHost, Object pModel,
                                            final MapperContext pAction);

  /**
   * Binds a command class to a CommandHandler, so handle receives the payload already cast to that
   * class.
   */
  protected static class ClassHandler {
    private final Class type;
    private final CommandHandler handler;

    public ClassHandler(Class pClass, CommandHandler pHandler) {
      type = pClass;
      handler = pHandler;
    }

    public MappedResult invoke(Dispatcher pHost, Object pModel, Object pCommand, MapperContext pAction) {
      // On a type mismatch the error is reported, and the model comes back unchanged with no
      // follow-up actions.
      if (type.isInstance(pCommand)) {
        return handler.handle(pHost, pModel, type.cast(pCommand), pAction);
      } else {
        String error = "Invalid parameter class. Found " +
            pCommand.getClass().getName() + " instead of ";
        error += type.getName();
        pHost.handleError(pAction, new Error(error, new ClassCastException()), false);
        return new MappedResult(pModel, Collections.emptyList());
      }
    }
  }

  /**
   * Delegates an action to a child dispatcher that works on part of the model. paramMapper derives
   * the child model, the child handles the action, and stateUpdater merges a changed child model
   * back into the parent.
   */
  protected static class ActionHandler {
    private final Class type;
    private final Dispatcher handler;
    private final ParamMapper paramMapper;
    private final StateUpdater stateUpdater;

    public ActionHandler(Class pClass, Dispatcher pHandler, ParamMapper pParamMapper,
                         StateUpdater pStateUpdate) {
      type = pClass;
      handler = pHandler;
      paramMapper = pParamMapper;
      stateUpdater = pStateUpdate;
    }

    public boolean canHandle(Object pAction) {
      return handler.canHandle(pAction);
    }

    public MappedResult execute(Dispatcher pHost, Object pModel, MapperContext pAction) {
      try {
        Object oldAction = pAction.getPayload();
        if (type.isInstance(oldAction)) {
          Object action = type.cast(oldAction);
          Object newModel = paramMapper.map(pModel, action);
          // The child receives pHost, so any errors it reports go to the dispatcher that is
          // running the action.
          MappedResult result = handler.handleAction(pHost, newModel, pAction);
          // Compared by identity: if the child returns the very object it was given, the parent
          // model is kept and stateUpdater is skipped. Any other object, even an equal one,
          // triggers the merge.
          if (newModel != result.getModel()) {
            newModel = stateUpdater.update(pModel, result.getModel(), action);
          } else {
            newModel = pModel;
          }
          return new MappedResult(newModel, result.getActions());
        } else {
          String error = "Action parameters is " + pAction.getName() +
              " class instead of " + type.getName();
          throw new ActionException(error, pAction);
        }
      } catch (Exception e) {
        String error = "Can't handle action " + pAction.getName();
        pHost.handleError(pAction, new Error(error, e), false);
        return new MappedResult(pModel, Collections.emptyList());
      }
    }
  }

  /**
   * Turns the parent model and the cast action into the child model handed to the child
   * dispatcher.
   */
  public interface ParamMapper<M, A> {
    Object map(M pModel, A pAction)
        throws ActionException;
  }

  /**
   * Builds the new parent model from the old parent model, the child's result model and the cast
   * action.
   */
  public interface StateUpdater<M, C, A> {
    Object update(M pModel, C pChildModel, A pAction);
  }
}

/*
 * Resolves an action first by its name in the class-name handler map, otherwise through the first
 * child dispatcher that says it can handle it, and stores the result model in the model field.
 * With no match it throws UnsupportedOperationException, which performAction catches and reports
 * while keeping the previous model. Children follow HashSet order, so overlapping children have no
 * fixed priority.
 */
package app.dispatch;

import app.observe.ChangeNotifier;

import app.mapper.MappedResult;
import app.mapper.MapperContext;

import java.util.Set;

public abstract class ModelDispatcher extends AbstractDispatcher {
  public ModelDispatcher() {
    this(null);
  }

  public ModelDispatcher(ChangeNotifier pListener) {
    super(pListener);
  }

  @Override
  public MappedResult handleAction(Dispatcher pHost, Object pModel,
                                   final MapperContext pAction) {
    String actionName = pAction.getName();
    ClassHandler handler = (ClassHandler) handlersByName.get(actionName);
    if (handler != null) {
      MappedResult result = handler.invoke(pHost, pModel,
          pAction.getPayload(), pAction);
      model = result.getModel();
      return result;
    } else {
      for (ActionHandler actionHandler : (Set<ActionHandler>) actions) {
        if (actionHandler.canHandle(pAction)) {
          MappedResult result = actionHandler.execute(pHost, pModel, pAction);
          model = result.getModel();
          return result;
        }
      }
      throw new UnsupportedOperationException(
          "Action : " + actionName + " is not handled");
    }
  }
}

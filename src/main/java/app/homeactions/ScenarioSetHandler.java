/*
 * Sends the action's scenarios through the HomeApi and returns the current home unchanged while
 * the callback handles the reply. The context's result is started first and finished in every
 * callback path; success with no errors dispatches a RoomModulesMergeAction on the same result.
 */
package app.homeactions;

import api.error.ApiErrorCode;
import api.error.RequestError;
import api.response.StatusResponse;
import app.dispatch.Dispatcher;
import app.homeactions.action.RoomModulesMergeAction;
import app.homeactions.action.ScenarioSetAction;
import logging.Logger2;
import app.mapper.CommandHandler;
import app.mapper.MapperContext;
import app.mapper.MappedResult;
import app.net.ResponseCallback;
import com.dordatix.base.homeapi.HomeApi;
import com.dordatix.base.model.syncerror.SyncError;
import home.Home;
import status.GetStatusData;

public class ScenarioSetHandler implements CommandHandler<Home, ScenarioSetAction> {

  private final HomeApi homeApi;

  public ScenarioSetHandler(HomeApi homeApi) {
    this.homeApi = homeApi;
  }

  @Override
  public MappedResult<Home> handle(
      Dispatcher dispatcher, Home input, Object arg, MapperContext ctx) {
    return process(dispatcher, input, (ScenarioSetAction)arg, ctx);
  }

  public MappedResult<Home> process(
      final Dispatcher dispatcher, final Home home, final ScenarioSetAction action, final MapperContext context) {

    // Started before the request so the callbacks' finish calls are paired with it.
    context.getResult().start();

    // process does not wait on this callback; the reply is handled inside it.
    homeApi.setScenarios(action.getScenarios(), new ResponseCallback<StatusResponse>() {
      @Override
      public void onSuccess(StatusResponse result) {
        handleResult(result);
      }

      @Override
      public boolean handleError(RequestError error, boolean globalHandled) {
        boolean handled;
        // NothingToModify counts as handled: it is only logged and never passed to the dispatcher.
        if (error.getErrorCode().equals(ApiErrorCode.NothingToModify)) {
          Logger2.log("NothingToModify error response. Unnecessary request");
          handled = true;
        } else {
          // Any other error goes to the dispatcher, whose answer becomes the value returned to the
          // caller.
          handled = dispatcher.handleError(context, error, false);
        }
        // Runs on both error branches, so the result is finished whatever the error code.
        context.getResult().finish();
        return handled;
      }

      private void handleResult(StatusResponse result) {
        GetStatusData data = result.getData();
        // A null payload, a null error list or an empty one all count as success.
        if(null != data && data.getErrors() != null && !data.getErrors().isEmpty()) {
          dispatcher.handleError(context, new SyncError(data.getErrors()), false);
        } else {
          // Feeds the same scenarios into a module merge, sharing this context's result.
          dispatcher.dispatch(new RoomModulesMergeAction(action.getScenarios()), context.getResult());
        }
        // Called after either branch, so a reply with errors still finishes the result.
        context.getResult().finish();
      }
    });

    // Returned immediately; the home is not changed by this handler.
    return new MappedResult<>(home);
  }

}

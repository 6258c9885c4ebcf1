/*
 * Entry point for the home settings command: handle narrows the untyped argument to
 * HomeSettingsAction and forwards it, with the dispatcher, home and context, to process. A HomeApi
 * is kept from construction.
 */
package app.homeactions;

import app.dispatch.Dispatcher;
import app.homeactions.action.HomeSettingsAction;
import app.mapper.CommandHandler;
import app.mapper.MapperContext;
import app.mapper.MappedResult;
import com.dordatix.base.homeapi.HomeApi;
import home.Home;

public class HomeSettingsHandler implements CommandHandler<Home, HomeSettingsAction> {

  private final HomeApi homeApi;

  public HomeSettingsHandler(HomeApi homeApi) {
    this.homeApi = homeApi;
  }

  @Override
  public MappedResult<Home> handle(Dispatcher dispatcher, Home input, Object arg, MapperContext ctx) {
    // The cast throws ClassCastException for any other action type.
    return process(dispatcher, input, (HomeSettingsAction) arg, ctx);
  }

  public MappedResult<Home> process(Dispatcher dispatcher, Home home,
      HomeSettingsAction action, MapperContext context) {
    throw null;
  }

}

/*
 * Entry point for the home create command: handle narrows the untyped argument to HomeCreateAction
 * and passes it, with the same dispatcher, home and context, to process. A HomeApi is kept from
 * construction.
 */
package app.homeactions;

import app.dispatch.Dispatcher;
import app.homeactions.action.HomeCreateAction;
import app.mapper.CommandHandler;
import app.mapper.MapperContext;
import app.mapper.MappedResult;
import com.dordatix.base.homeapi.HomeApi;
import home.Home;

public class HomeCreateHandler implements CommandHandler<Home, HomeCreateAction> {

  private final HomeApi homeApi;

  public HomeCreateHandler(HomeApi homeApi) {
    this.homeApi = homeApi;
  }

  @Override
  public MappedResult<Home> handle(Dispatcher dispatcher, Home input, Object arg, MapperContext ctx) {
    // The cast throws ClassCastException if this handler is registered for another action type.
    return process(dispatcher, input, (HomeCreateAction) arg, ctx);
  }

  public MappedResult<Home> process(Dispatcher dispatcher, final Home home,
      HomeCreateAction action, MapperContext context) {
    throw null;
  }

}

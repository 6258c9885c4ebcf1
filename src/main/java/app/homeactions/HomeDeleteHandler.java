/*
 * Entry point for the home delete command: handle narrows the untyped argument to HomeDeleteAction
 * and forwards it, with the same dispatcher, home and context, to process. A HomeApi is kept from
 * construction.
 */
package app.homeactions;

import app.dispatch.Dispatcher;
import app.homeactions.action.HomeDeleteAction;
import app.mapper.CommandHandler;
import app.mapper.MapperContext;
import app.mapper.MappedResult;
import com.dordatix.base.homeapi.HomeApi;
import home.Home;

public class HomeDeleteHandler implements CommandHandler<Home, HomeDeleteAction> {

  private final HomeApi homeApi;

  public HomeDeleteHandler(HomeApi homeApi) {
    this.homeApi = homeApi;
  }

  @Override
  public MappedResult<Home> handle(Dispatcher dispatcher, Home input, Object arg, MapperContext ctx) {
    // The cast throws ClassCastException if this handler is wired to another action type.
    return process(dispatcher, input, (HomeDeleteAction) arg, ctx);
  }

  public MappedResult<Home> process(Dispatcher dispatcher, final Home home,
      HomeDeleteAction action, final MapperContext context) {
    throw null;
  }

}

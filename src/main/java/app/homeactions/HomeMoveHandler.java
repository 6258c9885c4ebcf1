/*
 * Entry point for the home move command: handle narrows the untyped argument to HomeMoveAction and
 * forwards it, with the dispatcher, home and context, to process. A HomeApi is kept from
 * construction.
 */
package app.homeactions;

import app.dispatch.Dispatcher;
import app.homeactions.action.HomeMoveAction;
import app.mapper.CommandHandler;
import app.mapper.MapperContext;
import app.mapper.MappedResult;
import com.dordatix.base.homeapi.HomeApi;
import home.Home;

public class HomeMoveHandler implements CommandHandler<Home, HomeMoveAction> {

  private final HomeApi homeApi;

  public HomeMoveHandler(HomeApi homeApi) {
    this.homeApi = homeApi;
  }

  @Override
  public MappedResult<Home> handle(Dispatcher dispatcher, Home input, Object arg, MapperContext ctx) {
    // The cast throws ClassCastException for any other action type.
    return process(dispatcher, input, (HomeMoveAction) arg, ctx);
  }

  public MappedResult<Home> process(
      final Dispatcher dispatcher, final Home home, HomeMoveAction action, final MapperContext context) {
    throw null;
  }

}

/*
 * Entry point for the home reorder command: handle narrows the untyped argument to
 * HomeReorderAction and forwards it to process, which first starts the context's result. A HomeApi
 * is kept from construction.
 */
package app.homeactions;

import app.dispatch.Dispatcher;
import app.homeactions.action.HomeReorderAction;
import app.mapper.CommandHandler;
import app.mapper.MapperContext;
import app.mapper.MappedResult;
import com.dordatix.base.homeapi.HomeApi;
import home.Home;

public class HomeReorderHandler implements CommandHandler<Home, HomeReorderAction> {

  private final HomeApi homeApi;

  public HomeReorderHandler(HomeApi homeApi) {
    this.homeApi = homeApi;
  }

  @Override
  public MappedResult<Home> handle(Dispatcher dispatcher, Home input, Object arg, MapperContext ctx) {
    return process(dispatcher, input, (HomeReorderAction) arg, ctx);
  }

  public MappedResult<Home> process(
      final Dispatcher dispatcher, final Home home,
      HomeReorderAction action, final MapperContext context) {

    // Starts the shared result before any other step, as ScenarioSetHandler does ahead of its
    // request.
    context.getResult().start();

    throw null;
  }

}

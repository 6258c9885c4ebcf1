/*
 * Entry point for the home update command: handle casts the untyped argument to HomeUpdateAction
 * into a local and forwards it to process, which first starts the context's result. A HomeApi is
 * kept from construction.
 */
package app.homeactions;

import app.dispatch.Dispatcher;
import app.homeactions.action.HomeUpdateAction;
import app.mapper.CommandHandler;
import app.mapper.MapperContext;
import app.mapper.MappedResult;
import com.dordatix.base.homeapi.HomeApi;
import home.Home;

public class HomeUpdateHandler implements CommandHandler<Home, HomeUpdateAction> {

  private final HomeApi homeApi;

  public HomeUpdateHandler(HomeApi homeApi) {
    this.homeApi = homeApi;
  }

  @Override
  public MappedResult<Home> handle(Dispatcher dispatcher, Home input, Object arg, MapperContext ctx) {
    HomeUpdateAction action = (HomeUpdateAction)arg;
    return process(dispatcher, input, action, ctx);
  }

  public MappedResult<Home> process(
      final Dispatcher dispatcher, final Home home, HomeUpdateAction action, final MapperContext context) {

    // Starts the shared result before any other step, as ScenarioSetHandler does ahead of its
    // request.
    context.getResult().start();

    throw null;
  }

}

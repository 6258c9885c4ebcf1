/*
 * Entry point for the home flush command: handle narrows the untyped argument to HomeFlushAction
 * and forwards it, with the dispatcher, home and context, to process. The handler takes no
 * constructor dependencies.
 */
package app.homeactions;

import app.dispatch.Dispatcher;
import app.homeactions.action.HomeFlushAction;
import app.mapper.CommandHandler;
import app.mapper.MapperContext;
import app.mapper.MappedResult;
import home.Home;

public class HomeFlushHandler implements CommandHandler<Home, HomeFlushAction> {

  @Override
  public MappedResult<Home> handle(Dispatcher dispatcher, Home input, Object arg, MapperContext ctx) {
    // A ClassCastException follows if the argument is not a HomeFlushAction.
    return process(dispatcher, input, (HomeFlushAction) arg, ctx);
  }

  public MappedResult<Home> process(
      final Dispatcher dispatcher, final Home home,
      final HomeFlushAction action, final MapperContext context) {

    Home.Builder b = home.toBuilder();
    home.getData();

    throw null;
  }

}

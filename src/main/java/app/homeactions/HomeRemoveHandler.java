/*
 * Entry point for the home remove command: handle narrows the untyped argument to HomeRemoveAction
 * and forwards it to process. The handler holds no state and has a no-argument constructor.
 */
package app.homeactions;

import app.dispatch.Dispatcher;
import app.homeactions.action.HomeRemoveAction;
import app.mapper.CommandHandler;
import app.mapper.MapperContext;
import app.mapper.MappedResult;
import home.Home;

public class HomeRemoveHandler implements CommandHandler<Home, HomeRemoveAction> {

  public HomeRemoveHandler() {
  }

  @Override
  public MappedResult<Home> handle(Dispatcher dispatcher, Home input, Object arg, MapperContext ctx) {
    // A ClassCastException follows if the argument is not a HomeRemoveAction.
    return process(dispatcher, input, (HomeRemoveAction) arg, ctx);
  }

  public MappedResult<Home> process(
      final Dispatcher dispatcher, final Home home, HomeRemoveAction action, final MapperContext context) {

    throw null;
  }

}

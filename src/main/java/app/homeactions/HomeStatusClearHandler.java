/*
 * Applies a status clear by merging the current home with the home carried in the action through
 * MergeUtils' reverse config merge. The result is returned at once, without using the dispatcher
 * or context.
 */
package app.homeactions;

import app.dispatch.Dispatcher;
import app.homeactions.action.HomeStatusClearAction;
import app.mapper.CommandHandler;
import app.mapper.MapperContext;
import app.mapper.MappedResult;
import app.sync.merge.MergeUtils;
import home.Home;

public class HomeStatusClearHandler implements CommandHandler<Home, HomeStatusClearAction> {

  @Override
  public MappedResult<Home> handle(Dispatcher dispatcher, Home input, Object arg, MapperContext ctx) {
    return process(dispatcher, input, (HomeStatusClearAction) arg, ctx);
  }

  public MappedResult<Home> process(
      Dispatcher dispatcher, Home home,
      HomeStatusClearAction action, MapperContext context
  ) {

      // The current home goes first and the action's home second; swapping them changes which side
      // the merge favours.
      return new MappedResult<>(MergeUtils.mergeConfigsReverse(home, action.getHome()));
  }

}

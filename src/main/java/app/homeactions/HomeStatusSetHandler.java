/*
 * Applies a status set by merging the current home with the action's home through
 * MergeUtils.mergeConfigs. The result is returned synchronously, without the dispatcher or
 * context.
 */
package app.homeactions;

import app.dispatch.Dispatcher;
import app.homeactions.action.HomeStatusSetAction;
import app.mapper.CommandHandler;
import app.mapper.MapperContext;
import app.mapper.MappedResult;
import app.sync.merge.MergeUtils;
import home.Home;

public class HomeStatusSetHandler implements CommandHandler<Home, HomeStatusSetAction> {

  @Override
  public MappedResult<Home> handle(Dispatcher dispatcher, Home input, Object arg, MapperContext ctx) {
    return process(dispatcher, input, (HomeStatusSetAction) arg, ctx);
  }

  public MappedResult<Home> process(
      Dispatcher dispatcher, Home home,
      HomeStatusSetAction action, MapperContext context) {
    // Argument order is current home, then action home; this is the non-reverse counterpart of the
    // status clear merge.
    return new MappedResult<>(MergeUtils.mergeConfigs(home, action.getHome()));
  }

}

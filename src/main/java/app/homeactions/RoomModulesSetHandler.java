/*
 * Replaces the home's modules with the result of ModuleListMerge.mergeModules over the current
 * list and the action's new list. The work is synchronous; the dispatcher and context are unused.
 */
package app.homeactions;

import app.dispatch.Dispatcher;
import app.homeactions.action.RoomModulesSetAction;
import app.mapper.CommandHandler;
import app.mapper.MapperContext;
import app.mapper.MappedResult;
import app.sync.merge.ModuleListMerge;
import com.google.common.collect.ImmutableList;
import home.Home;
import module.Module;

public class RoomModulesSetHandler implements CommandHandler<Home, RoomModulesSetAction> {

  @Override
  public MappedResult<Home> handle(Dispatcher dispatcher, Home input, Object arg, MapperContext ctx) {
    return process(dispatcher, input, (RoomModulesSetAction) arg, ctx);
  }

  public MappedResult<Home> process(
      Dispatcher dispatcher, Home home, RoomModulesSetAction action, MapperContext context) {

    Home actionHome = action.getHome();
    ImmutableList<Module> newModules = actionHome.getModuleList();
    // A null incoming list means no change, and the current home is returned as is.
    if(newModules == null) {
      return new MappedResult<>(home);
    }

    // The current list may still be null here; only the incoming list is checked.
    ImmutableList<Module> modules = ModuleListMerge
        .mergeModules(home.getModuleList(), newModules);

    Home resultHome = home.toBuilder().setModuleList(modules).build();
    return new MappedResult<>(resultHome);
  }

}

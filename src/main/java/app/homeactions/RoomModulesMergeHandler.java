/*
 * Merges the module list carried in the action's home into the current home's modules via
 * ModuleListMerge.mergeAllModules and returns the home with that merged list. The work is
 * synchronous and ignores the dispatcher and context.
 */
package app.homeactions;

import app.dispatch.Dispatcher;
import app.homeactions.action.RoomModulesMergeAction;
import app.mapper.CommandHandler;
import app.mapper.MapperContext;
import app.mapper.MappedResult;
import app.sync.merge.ModuleListMerge;
import com.google.common.collect.ImmutableList;
import home.Home;
import module.Module;

public class RoomModulesMergeHandler implements CommandHandler<Home, RoomModulesMergeAction> {

  @Override
  public MappedResult<Home> handle(Dispatcher dispatcher, Home input, Object arg, MapperContext ctx) {
    return process(dispatcher, input, (RoomModulesMergeAction) arg, ctx);
  }

  public MappedResult<Home> process(
      Dispatcher dispatcher, Home home, RoomModulesMergeAction action, MapperContext context) {

    ImmutableList<Module> inModules = home.getModuleList();
    ImmutableList<Module> homeModules = action.getHome().getModuleList();
    // The merge runs only when both lists exist, so a null list on either side never reaches
    // mergeAllModules.
    if(inModules != null && homeModules != null) {
      ImmutableList<Module> modules = ModuleListMerge.mergeAllModules(inModules, homeModules);
      Home resultHome = home.toBuilder().setModuleList(modules).build();
      return new MappedResult<>(resultHome);
    } else {
      // With either list null the current home is returned unchanged.
      return new MappedResult<>(home);
    }
  }

}

/*
 * Collects the errors of every module in the current home and merges them, with the action's home,
 * into a new home through MergeUtils.mergeWithErrors. The work is synchronous and ignores the
 * dispatcher and context.
 */
package app.homeactions;

import app.dispatch.Dispatcher;
import app.homeactions.action.ModuleListCollectAction;
import app.mapper.CommandHandler;
import app.mapper.MapperContext;
import app.mapper.MappedResult;
import app.sync.merge.MergeUtils;
import com.google.common.collect.ImmutableList;
import home.Home;
import java.util.ArrayList;
import java.util.List;
import module.Module;

public class ModuleListCollectHandler implements CommandHandler<Home, ModuleListCollectAction> {

  @Override
  public MappedResult<Home> handle(Dispatcher dispatcher, Home input, Object arg, MapperContext ctx) {
    return process(dispatcher, input, (ModuleListCollectAction) arg, ctx);
  }

  public MappedResult<Home> process(Dispatcher dispatcher, Home home,
      ModuleListCollectAction action, MapperContext context) {

    ImmutableList<Module> moduleList = home.getModuleList();
    // Raw list; errors are appended in module order, so modules holding 1 and 2 errors yield 3
    // entries, the first module's first.
    List errors = new ArrayList();
    // A null module list leaves the error list empty rather than failing.
    if (moduleList != null) {
      for (Module module : moduleList) {
        errors.addAll(module.getErrors());
      }
    }
    // The last argument is passed as null.
    Home newHome = MergeUtils.mergeWithErrors(home, action.getHome(), errors, null);
    return new MappedResult<>(newHome);
  }

}

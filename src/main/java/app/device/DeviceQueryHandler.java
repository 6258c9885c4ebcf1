/*
 * For DeviceQueryKey actions, wraps the incoming module unchanged in a MappedResult, without
 * reading the dispatcher, the action or the context.
 */
package app.device;

import app.dispatch.Dispatcher;
import app.mapper.CommandHandler;
import app.mapper.MappedResult;
import app.mapper.MapperContext;
import com.dordatix.base.homeapi.HomeApi;
import model.device.DeviceQueryKey;
import module.Module;

/**
 * Handles DeviceQueryKey actions; the module is kept as it is.
 */
public class DeviceQueryHandler implements CommandHandler<Module, DeviceQueryKey> {
    private final HomeApi homeApi;

    public DeviceQueryHandler(HomeApi homeApi) {
        this.homeApi = homeApi;
    }

    @Override
    public MappedResult<Module> handle(Dispatcher dispatcher, Module model, Object action, MapperContext context) {
        // A null model yields a result that holds null.
        return new MappedResult<>(model);
    }
}

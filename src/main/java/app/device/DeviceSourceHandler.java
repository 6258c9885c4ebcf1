/*
 * For DeviceSourceKey actions, wraps the incoming module unchanged in a MappedResult, without
 * reading the dispatcher, the action or the context.
 */
package app.device;

import app.account.AccountStore;
import app.dispatch.Dispatcher;
import app.mapper.CommandHandler;
import app.mapper.MappedResult;
import app.mapper.MapperContext;
import model.device.DeviceSourceKey;
import module.Module;

/**
 * Handles DeviceSourceKey actions; the module is kept as it is.
 */
public class DeviceSourceHandler implements CommandHandler<Module, DeviceSourceKey> {
    private final AccountStore deviceList;

    public DeviceSourceHandler(AccountStore deviceList) {
        this.deviceList = deviceList;
    }

    @Override
    public MappedResult<Module> handle(Dispatcher dispatcher, Module model, Object action, MapperContext context) {
        // A null model yields a result that holds null.
        return new MappedResult<>(model);
    }
}

package app.device;

import app.dispatch.Dispatcher;
import app.mapper.CommandHandler;
import app.mapper.MappedResult;
import app.mapper.MapperContext;
import model.device.DeviceRemoveKey;
import module.Module;

/**
 * Handles DeviceRemoveKey actions; the module is kept as it is.
 */
public class DeviceRemoveHandler implements CommandHandler<Module, DeviceRemoveKey> {
    @Override
    public MappedResult<Module> handle(Dispatcher dispatcher, Module model, Object action, MapperContext context) {
        return new MappedResult<>(model);
    }
}

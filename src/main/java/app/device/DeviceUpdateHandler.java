package app.device;

import app.dispatch.Dispatcher;
import app.mapper.CommandHandler;
import app.mapper.MappedResult;
import app.mapper.MapperContext;
import model.device.DeviceUpdateKey;
import module.Module;

/**
 * Handles DeviceUpdateKey actions; the module is kept as it is.
 */
public class DeviceUpdateHandler implements CommandHandler<Module, DeviceUpdateKey> {
    @Override
    public MappedResult<Module> handle(Dispatcher dispatcher, Module model, Object action, MapperContext context) {
        return new MappedResult<>(model);
    }
}

package app.device;

import app.dispatch.Dispatcher;
import app.mapper.CommandHandler;
import app.mapper.MappedResult;
import app.mapper.MapperContext;
import model.device.DeviceListKey;
import module.Module;

/**
 * Handles DeviceListKey actions; the module is kept as it is.
 */
public class DeviceListHandler implements CommandHandler<Module, DeviceListKey> {
    @Override
    public MappedResult<Module> handle(Dispatcher dispatcher, Module model, Object action, MapperContext context) {
        return new MappedResult<>(model);
    }
}

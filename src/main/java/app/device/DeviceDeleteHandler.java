package app.device;

import app.dispatch.Dispatcher;
import app.mapper.CommandHandler;
import app.mapper.MappedResult;
import app.mapper.MapperContext;
import model.device.DeviceDeleteKey;
import module.Module;

/**
 * Handles DeviceDeleteKey actions; the module is kept as it is.
 */
public class DeviceDeleteHandler implements CommandHandler<Module, DeviceDeleteKey> {
    @Override
    public MappedResult<Module> handle(Dispatcher dispatcher, Module model, Object action, MapperContext context) {
        return new MappedResult<>(model);
    }
}

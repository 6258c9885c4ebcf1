package app.device;

import app.dispatch.Dispatcher;
import app.mapper.CommandHandler;
import app.mapper.MappedResult;
import app.mapper.MapperContext;
import model.device.DeviceRenameKey;
import module.Module;

/**
 * Handles DeviceRenameKey actions; the module is kept as it is.
 */
public class DeviceRenameHandler implements CommandHandler<Module, DeviceRenameKey> {
    @Override
    public MappedResult<Module> handle(Dispatcher dispatcher, Module model, Object action, MapperContext context) {
        return new MappedResult<>(model);
    }
}

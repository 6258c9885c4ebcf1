/*
 * Handles an AbstractDescriptor action on a Module by handing back the given module, wrapped,
 * without reading the dispatcher, action or context.
 */
package model.handlers;

import app.dispatch.Dispatcher;
import app.mapper.CommandHandler;
import app.mapper.MappedResult;
import app.mapper.MapperContext;
import model.AbstractDescriptor;
import module.Module;

/**
 * Handles AbstractDescriptor actions; the module is kept as it is.
 */
public class AbstractDescriptorHandler implements CommandHandler<Module, AbstractDescriptor> {
    @Override
    public MappedResult<Module> handle(Dispatcher dispatcher, Module model, Object action, MapperContext context) {
        // Builds a new result on each call, holding the very same module object.
        return new MappedResult<>(model);
    }
}

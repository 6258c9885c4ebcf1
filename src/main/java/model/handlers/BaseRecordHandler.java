/*
 * Handles an AbstractBaseRecord action on a BaseData by wrapping the incoming model in a new
 * MappedResult. The StringValueAction given at construction is held for the handler's lifetime.
 */
package model.handlers;

import app.dispatch.Dispatcher;
import app.mapper.CommandHandler;
import app.mapper.MappedResult;
import app.mapper.MapperContext;
import app.notifier.StringValueAction;
import model.AbstractBaseRecord;
import status.BaseData;

/**
 * Handles AbstractBaseRecord actions; the BaseData is kept as it is.
 */
public class BaseRecordHandler implements CommandHandler<BaseData, AbstractBaseRecord> {
    private final StringValueAction requestFactory;

    public BaseRecordHandler(StringValueAction requestFactory) {
        this.requestFactory = requestFactory;
    }

    @Override
    public MappedResult<BaseData> handle(Dispatcher dispatcher, BaseData model, Object action, MapperContext context) {
        // Nothing here reads the dispatcher, action or context, so no further action is dispatched
        // from this call.
        return new MappedResult<>(model);
    }
}

/*
 * Handles an AbstractAuditRecord action on a BaseData by returning the input model wrapped in a
 * new MappedResult.
 */
package model.handlers;

import app.dispatch.Dispatcher;
import app.mapper.CommandHandler;
import app.mapper.MappedResult;
import app.mapper.MapperContext;
import model.AbstractAuditRecord;
import status.BaseData;

/**
 * Handles AbstractAuditRecord actions; the BaseData is kept as it is.
 */
public class AuditRecordHandler implements CommandHandler<BaseData, AbstractAuditRecord> {
    @Override
    public MappedResult<BaseData> handle(Dispatcher dispatcher, BaseData model, Object action, MapperContext context) {
        // The dispatcher, action and context are not read, so the result depends only on the model
        // passed in.
        return new MappedResult<>(model);
    }
}

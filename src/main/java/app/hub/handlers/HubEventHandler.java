/*
 * Maps a hub event onto the BaseData by handing back the model it receives.
 */
package app.hub.handlers;

import app.dispatch.Dispatcher;
import app.hub.HubEventKey;
import app.mapper.CommandHandler;
import app.mapper.MappedResult;
import app.mapper.MapperContext;
import app.prefs.Storage;
import status.BaseData;

/**
 * Handles HubEventKey actions; the BaseData is kept as it is.
 */
public class HubEventHandler implements CommandHandler<BaseData, HubEventKey> {
    private final Storage storage;

    public HubEventHandler(Storage storage) {
        this.storage = storage;
    }

    @Override
    public MappedResult<BaseData> handle(Dispatcher dispatcher, BaseData model, Object action, MapperContext context) {
        // The one-argument MappedResult constructor pairs the model with an empty follow-up list,
        // so this action changes nothing and queues nothing; the action and context are not read.
        return new MappedResult<>(model);
    }
}

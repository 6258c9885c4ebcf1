package app.room.handlers;

import app.dispatch.Dispatcher;
import app.mapper.CommandHandler;
import app.mapper.MappedResult;
import app.mapper.MapperContext;
import app.room.keys.RoomStateKey;
import home.Home;

/**
 * Handles RoomStateKey actions; the home is kept as it is.
 */
public class RoomStateHandler implements CommandHandler<Home, RoomStateKey> {
    @Override
    public MappedResult<Home> handle(Dispatcher dispatcher, Home model, Object action, MapperContext context) {
        return new MappedResult<>(model);
    }
}

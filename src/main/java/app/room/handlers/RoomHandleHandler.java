package app.room.handlers;

import app.dispatch.Dispatcher;
import app.mapper.CommandHandler;
import app.mapper.MappedResult;
import app.mapper.MapperContext;
import app.room.keys.RoomHandle;
import com.google.common.collect.ImmutableList;

/**
 * Handles RoomHandle actions; the room list is kept as it is.
 */
public class RoomHandleHandler implements CommandHandler<ImmutableList, RoomHandle> {
    @Override
    public MappedResult<ImmutableList> handle(Dispatcher dispatcher, ImmutableList model, Object action, MapperContext context) {
        return new MappedResult<>(model);
    }
}

/*
 * Routes a generic command call to a room action. handle casts the input to a Room, passes the
 * metadata to a helper, and calls perform with no action key.
 */
package homeapi;

import app.dispatch.Dispatcher;
import app.mapper.CommandHandler;
import app.mapper.MappedResult;
import app.mapper.MapperContext;
import app.room.Room;

public class ActionCommand implements CommandHandler {
    @Override
    public MappedResult handle(Dispatcher dispatcher, Object input, Object metadata, MapperContext mapperContext) {
        Room b = (Room) input;
        android.support.v4.media.a_2.a(metadata);
        return perform(dispatcher, b, null, mapperContext);
    }

    public MappedResult perform(Dispatcher dispatcher, Room room, HomeActionKey action, MapperContext context) {
        room.toBuilder();
        room.getData();
        throw null;
    }
}

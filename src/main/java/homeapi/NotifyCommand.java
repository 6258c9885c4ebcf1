/*
 * Routes a generic command call to a room notification. handle casts the input to a Room, passes
 * the metadata to a helper, and calls sendNotification with no notification key.
 */
package homeapi;

import app.dispatch.Dispatcher;
import app.mapper.CommandHandler;
import app.mapper.MappedResult;
import app.mapper.MapperContext;
import app.room.Room;

public class NotifyCommand implements CommandHandler {
    @Override
    public MappedResult handle(Dispatcher dispatcher, Object input, Object metadata, MapperContext context) {
        Room room = (Room) input;
        android.support.v4.media.a_2.a(metadata);
        return sendNotification(dispatcher, room, null, context);
    }

    public MappedResult sendNotification(Dispatcher dispatcher, Room room, HomeNotifyKey notification, MapperContext context) {
        throw null;
    }
}

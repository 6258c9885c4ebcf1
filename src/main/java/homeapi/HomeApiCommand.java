/*
 * Routes a generic command call to a Home API request built from a room. handle casts the input to
 * a Room, passes the metadata to a helper, and calls buildRequest with no request key. The api
 * given at construction is kept for that request.
 */
package homeapi;

import com.dordatix.base.homeapi.HomeApi;

import app.dispatch.Dispatcher;
import app.mapper.CommandHandler;
import app.mapper.MappedResult;
import app.mapper.MapperContext;
import app.room.Room;

public class HomeApiCommand implements CommandHandler {
    private final HomeApi api;

    @Override
    public MappedResult handle(Dispatcher dispatcher, Object input, Object metadata, MapperContext mapperContext) {
        Room room = (Room) input;
        android.support.v4.media.a_2.a(metadata);
        return buildRequest(dispatcher, room, null, mapperContext);
    }

    public HomeApiCommand(HomeApi api) {
        this.api = api;
    }

    public MappedResult buildRequest(Dispatcher dispatcher, Room room, HomeKey request, MapperContext context) {
        context.getState().current();
        throw null;
    }
}

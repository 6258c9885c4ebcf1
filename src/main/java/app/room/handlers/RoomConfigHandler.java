/*
 * Answers each RoomConfigKey action by returning the home it was given, wrapped in a new
 * MappedResult, whatever the dispatcher, action or context.
 */
package app.room.handlers;

import app.dispatch.Dispatcher;
import app.mapper.CommandHandler;
import app.mapper.MappedResult;
import app.mapper.MapperContext;
import app.room.keys.RoomConfigKey;
import com.dordatix.base.homeapi.HomeApi;
import home.Home;

/**
 * Handles RoomConfigKey actions; the home is kept as it is.
 */
public class RoomConfigHandler implements CommandHandler<Home, RoomConfigKey> {
    private final HomeApi homeApi;

    public RoomConfigHandler(HomeApi homeApi) {
        this.homeApi = homeApi;
    }

    @Override
    public MappedResult<Home> handle(Dispatcher dispatcher, Home model, Object action, MapperContext context) {
        // The incoming model goes straight into the result; no field of the home is read or set
        // here.
        return new MappedResult<>(model);
    }
}

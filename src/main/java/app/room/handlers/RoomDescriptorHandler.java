/*
 * Answers RoomDescriptor actions by returning the room list it was given, wrapped in a new
 * MappedResult; because the list type is raw, no element type is checked here.
 */
package app.room.handlers;

import app.dispatch.Dispatcher;
import app.mapper.CommandHandler;
import app.mapper.MappedResult;
import app.mapper.MapperContext;
import app.room.keys.RoomDescriptor;
import com.dordatix.base.homeapi.HomeApi;
import com.google.common.collect.ImmutableList;

/**
 * Handles RoomDescriptor actions; the room list is kept as it is.
 */
public class RoomDescriptorHandler implements CommandHandler<ImmutableList, RoomDescriptor> {
    private final HomeApi homeApi;

    public RoomDescriptorHandler(HomeApi homeApi) {
        this.homeApi = homeApi;
    }

    @Override
    public MappedResult<ImmutableList> handle(Dispatcher dispatcher, ImmutableList model, Object action, MapperContext context) {
        // The dispatcher, action and context are not consulted; the result always holds the
        // incoming list.
        return new MappedResult<>(model);
    }
}

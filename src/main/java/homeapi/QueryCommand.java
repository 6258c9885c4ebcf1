package homeapi;

import app.dispatch.Dispatcher;
import app.mapper.CommandHandler;
import app.mapper.MappedResult;
import app.mapper.MapperContext;
import app.sync.merge.MergeUtils;
import app.room.Room;

public class QueryCommand implements CommandHandler {
    @Override
    public MappedResult handle(Dispatcher dispatcher, Object input, Object metadata, MapperContext mapperContext) {
        // Unlike the sibling handlers, metadata is forwarded and must be a HomeQueryKey. Null
        // metadata fails at getPayload.
        return query(dispatcher, (Room) input, (HomeQueryKey) metadata, mapperContext);
    }

    public MappedResult query(Dispatcher dispatcher, Room room, HomeQueryKey entry, MapperContext context) {
        // The result wraps whatever the merge returns for this room and payload.
        return new MappedResult(MergeUtils.mergeEntryAsync(room, entry.getPayload()));
    }
}

package homeapi;

import app.dispatch.Dispatcher;
import mapper.CommandHandler;
import mapper.MappedResult;
import mapper.MapperContext;
import app.sync.merge.MergeUtils;
import app.room.Room;
import request.QueryRequest;

public class QueryCommand implements CommandHandler {
    @Override
    public MappedResult handle(Dispatcher dispatcher, Object input, Object metadata, MapperContext mapperContext) {
        // Unlike the sibling handlers, metadata is forwarded and must be a QueryRequest. Null
        // metadata fails at getPayload.
        return query(dispatcher, (Room) input, (QueryRequest) metadata, mapperContext);
    }

    public MappedResult query(Dispatcher dispatcher, Room room, QueryRequest entry, MapperContext context) {
        // The result wraps whatever the merge returns for this room and payload.
        return new MappedResult(MergeUtils.mergeEntryAsync(room, entry.getPayload()));
    }
}

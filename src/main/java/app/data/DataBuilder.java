/*
 * Maps a room to and from JSON through four registered fields, each pairing a key with a
 * converter, a builder setter and a model getter; newInstance supplies the builder that the
 * setters fill, and build finishes it into a Room.
 */
package app.data;

import app.room.Room;
import app.room.RoomType;
import json.adapters.EnumAdapter;
import json.adapters.ListAdapter;
import json.adapters.ReflectiveObjectAdapter;
import json.adapters.StringConverter;

/**
 * JSON adapter of a room: "id", "name", "type" and "module_ids".
 */
public class DataBuilder extends ReflectiveObjectAdapter<Room.RoomBuilder, Room> {

    public DataBuilder() {
        super(Room.class);
        addCustomField("id", StringConverter.getInstance(), Room.RoomBuilder::setId, Room::getId);
        addCustomField("name", StringConverter.getInstance(), Room.RoomBuilder::setName, Room::getName);
        // Every RoomType constant is offered to the enum adapter, with Unknown given as the
        // fallback value.
        addCustomField("type", new EnumAdapter<>(RoomType.values(), RoomType.Unknown), Room.RoomBuilder::setType, Room::getType);
        addCustomField("module_ids", new ListAdapter<>(StringConverter.getInstance()), Room.RoomBuilder::setModuleIdList, Room::getModuleIdList);
    }

    @Override
    protected Object newInstance() {
        return Room.builder();
    }

    @Override
    protected Room build(Object builder) {
        return ((Room.RoomBuilder) builder).build();
    }
}

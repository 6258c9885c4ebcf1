package app.room.keys;

/**
 * Room action on the room list: adds a room.
 */
public class RoomDescriptor extends RoomListKey {
    public RoomDescriptor(String homeId) {
        super(homeId);
    }
}

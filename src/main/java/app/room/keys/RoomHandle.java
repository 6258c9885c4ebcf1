package app.room.keys;

/**
 * Room action on the room list.
 */
public class RoomHandle extends RoomListKey {
    public RoomHandle(String homeId) {
        super(homeId);
    }
}

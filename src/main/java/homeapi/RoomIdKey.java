package homeapi;

import app.room.keys.RoomListKey;

/**
 * Base of the actions on one room of a home, named by the room's id.
 */
public class RoomIdKey extends RoomListKey {
    private final String roomId;

    public RoomIdKey(String homeId, String roomId) {
        super(homeId);
        this.roomId = roomId;
    }

    public String getRoomId() {
        return roomId;
    }
}

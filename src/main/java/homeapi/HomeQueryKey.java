package homeapi;

import app.room.Room;

/**
 * Room action that merges the room it carries into the current one.
 */
public class HomeQueryKey extends RoomIdKey {
    private final Room payload;

    public HomeQueryKey(String homeId, Room payload) {
        super(homeId, payload.getId());
        this.payload = payload;
    }

    public Room getPayload() {
        return payload;
    }
}

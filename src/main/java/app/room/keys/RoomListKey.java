package app.room.keys;

import entity.NamedEntity;

/**
 * Base of the actions on the room list of one home.
 */
public class RoomListKey extends NamedEntity {
    public RoomListKey(String homeId) {
        super(homeId);
    }
}

package app.room.keys;

import entity.NamedEntity;

/**
 * Room action on one home.
 */
public class RoomStateKey extends NamedEntity {
    public RoomStateKey(String homeId) {
        super(homeId);
    }
}

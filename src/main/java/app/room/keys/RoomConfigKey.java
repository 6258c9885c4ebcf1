package app.room.keys;

import entity.NamedEntity;

/**
 * Room action on one home.
 */
public class RoomConfigKey extends NamedEntity {
    public RoomConfigKey(String homeId) {
        super(homeId);
    }
}

package app.notifier;

import app.room.Room;
import com.dordatix.base.netflux.notifier.RoomKey;
import sink.ChangeSink;

/**
 * Receives a room together with its RoomKey.
 */
public interface RoomValueListener extends ChangeSink {
    void onRoomEvent(RoomKey key, Room value);
}

/*
 * Listener contract receiving an ImmutableList together with the RoomKey it is reported under.
 */
package app.notifier;

import com.dordatix.base.netflux.notifier.RoomKey;
import com.google.common.collect.ImmutableList;
import sink.ChangeSink;

public interface RoomListCallback extends ChangeSink {
    void onRoomList(RoomKey key, ImmutableList value);
}

/*
 * Notifier keyed by RoomKey holding one Room per key, configured as sticky, persistent, not
 * deferred and not blocking, with RoomKey.empty() as the constructor key. The bridge overrides
 * cast raw keys and values to RoomKey and Room and forward them to typed hooks. Fresh and replaced
 * entries both reach onRoomEvent with the latest Room; map-wide changes and removals have no
 * effect.
 */
package app.notifier;

import app.observe.AbstractNotifier;
import app.room.Room;
import com.dordatix.base.netflux.notifier.RoomKey;
import com.google.common.collect.ImmutableMap;
import sink.ChangeSink;

public class RoomValueDispatcher extends AbstractNotifier<RoomKey, Room, RoomValueListener> {
  public RoomValueDispatcher() {
    super(RoomKey.empty());
  }

  @Override
  protected boolean isSticky() {
    return true;
  }

  @Override
  protected boolean isDeferred() {
    return false;
  }

  @Override
  protected boolean isPersistent() {
    return true;
  }

  protected void onMapUpdate(RoomValueListener callback, ImmutableMap<RoomKey, Room> map) {
    // Intentionally empty
  }

  protected void onUpdate(RoomValueListener callback, RoomKey key, Room currentEvent) {
    callback.onRoomEvent(key, currentEvent);
  }

  protected void onRemove(RoomValueListener callback, RoomKey key, Room removedEvent) {
    // Intentionally empty
  }

  /**
   * oldEvent is ignored, so listeners cannot tell a replacement from a first insert.
   */
  protected void onUpdatePair(RoomValueListener callback, RoomKey key, Room oldEvent, Room newEvent) {
    callback.onRoomEvent(key, newEvent);
  }

  
  // Bridge

  @Override
  protected void handleMap(ChangeSink sink, Object changeSource) {
    android.support.v4.media.a_2.a(sink);
    // Anything other than an ImmutableMap fails this cast; entry types are unchecked because
    // generics are erased.
    onMapUpdate(null, (ImmutableMap<RoomKey, Room>) changeSource);
  }

  @Override
  protected boolean isBlocking() {
    return false;
  }

  @Override
  protected void handleUpdate(ChangeSink sink, Object key, Object value) {
    android.support.v4.media.a_2.a(sink);
    // A mistyped key or value throws ClassCastException here, before the hook is called.
    onUpdate(null, (RoomKey) key, (Room) value);
  }

  @Override
  protected void handleRemove(ChangeSink sink, Object key, Object value) {
    android.support.v4.media.a_2.a(sink);
    onRemove(null, (RoomKey) key, (Room) value);
  }

  @Override
  protected void handleUpdatePair(ChangeSink sink, Object key, Object oldValue, Object newValue) {
    android.support.v4.media.a_2.a(sink);
    onUpdatePair(null, (RoomKey) key, (Room) oldValue, (Room) newValue);
  }

}

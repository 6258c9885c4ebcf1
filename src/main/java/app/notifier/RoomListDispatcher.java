/*
 * Notifier keyed by RoomKey with ImmutableList values, set up as sticky, persistent, not deferred
 * and not blocking, with RoomKey.empty() passed to the base constructor. The overridden handle
 * methods cast the untyped keys and values and route them to typed hooks. Only single-entry
 * updates reach the callback, always carrying the newest list; whole-map changes and removals are
 * ignored.
 */
package app.notifier;

import app.observe.AbstractNotifier;
import com.dordatix.base.netflux.notifier.RoomKey;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import sink.ChangeSink;

public class RoomListDispatcher extends AbstractNotifier<RoomKey, ImmutableList, RoomListCallback> {
  public RoomListDispatcher() {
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

  protected void onMapUpdate(RoomListCallback callback, ImmutableMap<RoomKey, ImmutableList> map) {
    // Intentionally empty
  }

  protected void onUpdate(RoomListCallback callback, RoomKey key, ImmutableList currentList) {
    callback.onRoomList(key, currentList);
  }

  protected void onRemove(RoomListCallback callback, RoomKey key, ImmutableList removedList) {
    // Intentionally empty
  }

  /**
   * For a replaced entry the old list is dropped and the callback sees only newList, the same call
   * it gets for a first insert.
   */
  protected void onUpdatePair(RoomListCallback callback, RoomKey key, ImmutableList oldList, ImmutableList newList) {
    callback.onRoomList(key, newList);
  }

  
  // Bridge

  @Override
  protected void handleMap(ChangeSink sink, Object changeSource) {
    android.support.v4.media.a_2.a(sink);
    // Only the ImmutableMap cast is checked at runtime; because of erasure, the key and value
    // types inside the map are not.
    onMapUpdate(null, (ImmutableMap<RoomKey, ImmutableList>) changeSource);
  }

  @Override
  protected boolean isBlocking() {
    return false;
  }

  @Override
  protected void handleUpdate(ChangeSink sink, Object key, Object value) {
    android.support.v4.media.a_2.a(sink);
    // A key that is not a RoomKey or a value that is not an ImmutableList throws
    // ClassCastException before onUpdate runs.
    onUpdate(null, (RoomKey) key, (ImmutableList) value);
  }

  @Override
  protected void handleRemove(ChangeSink sink, Object key, Object value) {
    android.support.v4.media.a_2.a(sink);
    onRemove(null, (RoomKey) key, (ImmutableList) value);
  }

  @Override
  protected void handleUpdatePair(ChangeSink sink, Object key, Object oldValue, Object newValue) {
    android.support.v4.media.a_2.a(sink);
    onUpdatePair(null, (RoomKey) key, (ImmutableList) oldValue, (ImmutableList) newValue);
  }

}

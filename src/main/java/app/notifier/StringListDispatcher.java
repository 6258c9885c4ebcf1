/*
 * Notifier keyed by plain strings with ImmutableList values, passing the empty string to the base
 * constructor and set up as sticky, persistent, not deferred and not blocking. The bridge
 * overrides cast the untyped key to String and the values to ImmutableList, then call typed hooks.
 * Inserts and replacements publish the newest list under its topic; map-wide changes and removals
 * are dropped.
 */
package app.notifier;

import app.observe.AbstractNotifier;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import sink.ChangeSink;

public class StringListDispatcher extends AbstractNotifier<String, ImmutableList, TopicListListener> {
  public StringListDispatcher() {
    super("");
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

  protected void onMapUpdate(TopicListListener callback, ImmutableMap<String, ImmutableList> map) {
    // Intentionally empty
  }

  protected void onUpdate(TopicListListener callback, String key, ImmutableList currentList) {
    callback.publish(key, currentList);
  }

  protected void onRemove(TopicListListener callback, String key, ImmutableList removedList) {
    // Intentionally empty
  }

  /**
   * oldList is not used, so a listener receives the same publish call for a replacement as for a
   * new topic.
   */
  protected void onUpdatePair(TopicListListener callback, String key, ImmutableList oldList, ImmutableList newList) {
    callback.publish(key, newList);
  }

  
  // Bridge

  @Override
  protected void handleMap(ChangeSink sink, Object changeSource) {
    android.support.v4.media.a_2.a(sink);
    // Only the outer ImmutableMap type is enforced here; the String keys and list values are
    // unchecked after erasure.
    onMapUpdate(null, (ImmutableMap<String, ImmutableList>) changeSource);
  }

  @Override
  protected boolean isBlocking() {
    return false;
  }

  @Override
  protected void handleUpdate(ChangeSink sink, Object key, Object value) {
    android.support.v4.media.a_2.a(sink);
    // A non-String key or non-ImmutableList value throws ClassCastException before publishing.
    onUpdate(null, (String) key, (ImmutableList) value);
  }

  @Override
  protected void handleRemove(ChangeSink sink, Object key, Object value) {
    android.support.v4.media.a_2.a(sink);
    onRemove(null, (String) key, (ImmutableList) value);
  }

  @Override
  protected void handleUpdatePair(ChangeSink sink, Object key, Object oldValue, Object newValue) {
    android.support.v4.media.a_2.a(sink);
    onUpdatePair(null, (String) key, (ImmutableList) oldValue, (ImmutableList) newValue);
  }

}

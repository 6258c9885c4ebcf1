/*
 * Holds one key and value and, for each listener, hands them with the owner to
 * CollectionNotifier.dispatchReplace.
 */
package app.observe;

import sink.ChangeSink;

/**
 * Delivers a value removed from its key to one listener.
 */
final class ChangedReceiver implements ListenerMap.MapReceiver {
  private final CollectionNotifier owner;
  private final Object key;
  private final Object value;

  ChangedReceiver(CollectionNotifier owner, Object key, Object value) {
    this.owner = owner;
    this.key = key;
    this.value = value;
  }

  @Override
  public void receive(Object listener) {
    // The listener must be a ChangeSink, or this cast fails.
    CollectionNotifier.dispatchReplace(owner, key, value, (ChangeSink) listener);
  }
}

/*
 * Binds an owner with one key and one value so that a ListenerMap can have CollectionNotifier
 * deliver that pair to each listener it passes in.
 */
package app.observe;

import sink.ChangeSink;

/**
 * Delivers a value added under its key to one listener.
 */
final class MapEntryReceiver implements ListenerMap.MapReceiver {
  private final CollectionNotifier owner;
  private final Object key;
  private final Object value;

  MapEntryReceiver(CollectionNotifier owner, Object key, Object value) {
    this.owner = owner;
    this.key = key;
    this.value = value;
  }

  @Override
  public void receive(Object listener) {
    CollectionNotifier.dispatchPair(owner, key, value, (ChangeSink) listener);
  }
}

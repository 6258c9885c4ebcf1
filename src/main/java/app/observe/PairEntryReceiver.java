/*
 * Binds an owner, a key and an old/new Pair so that a ListenerMap can have CollectionNotifier
 * deliver the replacement under that key to each listener.
 */
package app.observe;

import sink.ChangeSink;

/**
 * Delivers a value replaced under its key to one listener.
 */
final class PairEntryReceiver implements ListenerMap.MapReceiver {
  private final CollectionNotifier owner;
  private final Object key;
  private final Pair pair;

  PairEntryReceiver(CollectionNotifier owner, Object key, Pair pair) {
    this.owner = owner;
    this.key = key;
    this.pair = pair;
  }

  @Override
  public void receive(Object listener) {
    CollectionNotifier.dispatchReplaceEntry(owner, key, pair, (ChangeSink) listener);
  }
}

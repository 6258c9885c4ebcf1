package app.observe;

import sink.ChangeSink;

/**
 * Delivers a replaced item as Pair(old, new) to one listener.
 */
final class EntryReceiver implements WeakListenerSet.Receiver {
  private final CollectionNotifier owner;
  private final Pair pair;

  EntryReceiver(CollectionNotifier owner, Pair pair) {
    this.owner = owner;
    this.pair = pair;
  }

  @Override
  public void receive(Object listener) {
    CollectionNotifier.dispatchEntry(owner, pair, (ChangeSink) listener);
  }
}

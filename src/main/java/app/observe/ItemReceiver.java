/*
 * Binds an owner and one added item so that CollectionNotifier can deliver that item to each
 * listener the set passes in.
 */
package app.observe;

import sink.ChangeSink;

/**
 * Delivers an added item to one listener.
 */
final class ItemReceiver implements WeakListenerSet.Receiver {
  private final CollectionNotifier owner;
  private final Object item;

  ItemReceiver(CollectionNotifier owner, Object item) {
    this.owner = owner;
    this.item = item;
  }

  @Override
  public void receive(Object listener) {
    CollectionNotifier.dispatchItem(owner, item, (ChangeSink) listener);
  }
}

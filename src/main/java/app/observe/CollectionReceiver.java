/*
 * Binds an owner and a collection so that CollectionNotifier delivers the whole collection to each
 * listener a WeakListenerSet passes in.
 */
package app.observe;

import java.util.Collection;

import sink.ChangeSink;

/**
 * Delivers the whole collection to one listener.
 */
final class CollectionReceiver implements WeakListenerSet.Receiver {
  private final CollectionNotifier owner;
  private final Collection items;

  CollectionReceiver(CollectionNotifier owner, Collection items) {
    this.owner = owner;
    this.items = items;
  }

  @Override
  public void receive(Object listener) {
    // A listener that is not a ChangeSink makes this cast throw.
    CollectionNotifier.dispatchCollection(owner, items, (ChangeSink) listener);
  }
}

/*
 * Binds an owner and one removed item so that CollectionNotifier can deliver the removal to each
 * listener a WeakListenerSet passes in.
 */
package app.observe;

import sink.ChangeSink;

/**
 * Delivers a removed item to one listener.
 */
final class RemovedReceiver implements WeakListenerSet.Receiver {
  private final CollectionNotifier owner;
  private final Object item;

  RemovedReceiver(CollectionNotifier owner, Object item) {
    this.owner = owner;
    this.item = item;
  }

  @Override
  public void receive(Object listener) {
    CollectionNotifier.dispatchRemove(owner, item, (ChangeSink) listener);
  }
}

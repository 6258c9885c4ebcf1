/*
 * Turns a change of a whole collection into finer notifications. On the first change,
 * updateCollection builds a key map from the items through mapper; on later changes it diffs the
 * old items and stored map against the new items. It then queues a receiver for each added,
 * replaced or removed item and for each added, replaced or changed map value, but only for kinds
 * whose notifies* flag is true. Whole-collection, per-set and chained-listener updates follow. The
 * static dispatch* methods expose the private notify* wrappers, which log any exception thrown by
 * the abstract fire* methods.
 */
package app.observe;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import logging.Logger2;
import sink.ChangeSink;

public abstract class CollectionNotifier extends ChangeNotifier {
  /**
   * One listener set shared by every item, replaced-entry, removed and whole-collection receiver.
   */
  protected final WeakListenerSet itemListeners;
  /**
   * Per-key listener sets. A key with no set falls back to the set under fallbackKey.
   */
  protected final ListenerMap keyedListeners;
  protected final ValueMapper mapper;
  /**
   * Last collection applied, stored only while isTracking returns true.
   */
  protected Collection collection = null;
  /**
   * Key map built from the items through mapper. Each diff replaces it, and the next diff uses it
   * as the old side.
   */
  protected Map map = null;

  public CollectionNotifier(Object fallbackKey, ValueMapper mapper) {
    this.mapper = mapper;
    this.itemListeners = new WeakListenerSet();
    this.keyedListeners = new ListenerMap(fallbackKey);
  }

  private ListenerMap.MapReceiver pairReceiver(Object key, Pair pair) {
    return new PairEntryReceiver(this, key, pair);
  }

  /**
   * Each notify* wrapper catches and logs, so an exception from a fire* method does not propagate
   * to its caller.
   */
  private void notifyItem(Object item, ChangeSink sink) {
    try {
      this.fireItem(sink, item);
    } catch (Exception e) {
      Logger2.error(e);
    }

  }

  private void notifyCollection(Collection items, ChangeSink sink) {
    try {
      this.fireCollection(sink, items);
    } catch (Exception e) {
      Logger2.error(e);
    }

  }

  private void notifyRemoved(Object item, ChangeSink sink) {
    try {
      this.fireRemoved(sink, item);
    } catch (Exception e) {
      Logger2.error(e);
    }

  }

  private void notifyEntry(Pair pair, ChangeSink sink) {
    try {
      this.firePair(sink, pair.getFirst(), pair.getSecond());
    } catch (Exception e) {
      Logger2.error(e);
    }

  }

  private void notifyPair(Object key, Object value, ChangeSink sink) {
    try {
      this.fireReplaced(sink, key, value);
    } catch (Exception e) {
      Logger2.error(e);
    }

  }

  private void notifyMap(ChangeSink sink) {
    try {
      this.fireMap(sink, this.map);
    } catch (Exception e) {
      Logger2.error(e);
    }

  }

  private void notifyReplaced(Object key, Object value, ChangeSink sink) {
    try {
      this.fireReplacedValue(sink, key, value);
    } catch (Exception e) {
      Logger2.error(e);
    }

  }

  private void notifyReplacedEntry(Object key, Pair pair, ChangeSink sink) {
    try {
      this.fireReplacedPair(sink, key, pair.getFirst(), pair.getSecond());
    } catch (Exception e) {
      Logger2.error(e);
    }

  }

  /**
   * Added items, replaced entries (as Pairs) and removed items all go to itemListeners. Each kind
   * is queued only when its flag is true.
   */
  private void queueListDelta(CollectionDiffer.ListDelta delta, DispatchBatch batch) {
    Iterator iterator;
    if (this.notifiesItems()) {
      iterator = delta.getAdded().iterator();

      while(iterator.hasNext()) {
        batch.add(this.itemReceiver(iterator.next()), this.itemListeners);
      }
    }

    if (this.notifiesEntries()) {
      iterator = delta.getReplaced().iterator();

      while(iterator.hasNext()) {
        batch.add(this.entryReceiver((Pair)iterator.next()), this.itemListeners);
      }
    }

    if (this.notifiesRemoved()) {
      iterator = delta.getRemoved().iterator();

      while(iterator.hasNext()) {
        batch.add(this.removedReceiver(iterator.next()), this.itemListeners);
      }
    }

  }

  /**
   * First change, with no old items. Every item counts as added, and so does every key with a
   * non-null mapped value. Null values are skipped by the inner do-while. Each key's listener set
   * is recorded in listenerSets so that updateCollection can send it one set notification.
   */
  private void queueInitial(Collection items, DispatchBatch batch, Set listenerSets) {
    this.map = CollectionDiffer.buildMap(items, this.mapper);
    if (this.notifiesItems()) {
      Iterator itemIterator = items.iterator();

      while(itemIterator.hasNext()) {
        batch.add(this.itemReceiver(itemIterator.next()), this.itemListeners);
      }
    }

    if (this.notifiesValues()) {
      Iterator keyIterator = this.map.keySet().iterator();

      while(true) {
        Object key;
        Object value;
        do {
          if (!keyIterator.hasNext()) {
            return;
          }

          key = keyIterator.next();
          value = this.map.get(key);
        } while(value == null);

        // This set can be null when neither the key nor the fallback has listeners. The null is
        // still recorded, and flush skips it.
        WeakListenerSet keyListeners = this.keyedListeners.getListeners(key);
        batch.add(this.mapEntryReceiver(key, value), keyListeners);
        listenerSets.add(keyListeners);
      }
    }
  }

  /**
   * Applies the per-key pattern to the three map delta kinds: added values, replaced entries as
   * Pairs, and changed values. Each kind is gated by its flag, and null values are skipped.
   */
  private void queueMapDelta(CollectionDiffer.MapDelta delta, DispatchBatch batch, Set listenerSets) {
    Iterator keyIterator;
    Object key;
    Object value;
    WeakListenerSet keyListeners;
    Pair pair;
    if (this.notifiesValues()) {
      keyIterator = delta.getAdded().keySet().iterator();

      while(keyIterator.hasNext()) {
        key = keyIterator.next();
        value = delta.getAdded().get(key);
        if (value != null) {
          keyListeners = this.keyedListeners.getListeners(key);
          batch.add(this.mapEntryReceiver(key, value), keyListeners);
          listenerSets.add(keyListeners);
        }
      }
    }

    if (this.notifiesMapEntries()) {
      keyIterator = delta.getReplaced().keySet().iterator();

      while(keyIterator.hasNext()) {
        key = keyIterator.next();
        pair = (Pair)delta.getReplaced().get(key);
        if (pair != null) {
          keyListeners = this.keyedListeners.getListeners(key);
          batch.add(this.pairReceiver(key, pair), keyListeners);
          listenerSets.add(keyListeners);
        }
      }
    }

    if (this.notifiesChanges()) {
      keyIterator = delta.getChanged().keySet().iterator();

      while(keyIterator.hasNext()) {
        key = keyIterator.next();
        value = delta.getChanged().get(key);
        if (value != null) {
          keyListeners = this.keyedListeners.getListeners(key);
          batch.add(this.changedReceiver(key, value), keyListeners);
          listenerSets.add(keyListeners);
        }
      }
    }

  }

  /**
   * Static entry points to the private notify* wrappers. They take the notifier as an explicit
   * argument.
   */
  public static void dispatchEntry(CollectionNotifier notifier, Pair pair, ChangeSink sink) {
    notifier.notifyEntry(pair, sink);
  }

  public static void dispatchMap(CollectionNotifier notifier, ChangeSink sink) {
    notifier.notifyMap(sink);
  }

  public static void dispatchItem(CollectionNotifier notifier, Object item, ChangeSink sink) {
    notifier.notifyItem(item, sink);
  }

  public static void dispatchPair(CollectionNotifier notifier, Object key, Object value, ChangeSink sink) {
    notifier.notifyPair(key, value, sink);
  }

  public static void dispatchReplace(CollectionNotifier notifier, Object key, Object value, ChangeSink sink) {
    notifier.notifyReplaced(key, value, sink);
  }

  public static void dispatchCollection(CollectionNotifier notifier, Collection items, ChangeSink sink) {
    notifier.notifyCollection(items, sink);
  }

  public static void dispatchReplaceEntry(CollectionNotifier notifier, Object key, Pair pair, ChangeSink sink) {
    notifier.notifyReplacedEntry(key, pair, sink);
  }

  public static void dispatchRemove(CollectionNotifier notifier, Object item, ChangeSink sink) {
    notifier.notifyRemoved(item, sink);
  }

  private WeakListenerSet.Receiver itemReceiver(Object item) {
    return new ItemReceiver(this, item);
  }

  private WeakListenerSet.Receiver collectionReceiver(Collection items) {
    return new CollectionReceiver(this, items);
  }

  private WeakListenerSet.Receiver removedReceiver(Object item) {
    return new RemovedReceiver(this, item);
  }

  private WeakListenerSet.Receiver entryReceiver(Pair pair) {
    return new EntryReceiver(this, pair);
  }

  private ListenerMap.MapReceiver mapEntryReceiver(Object key, Object value) {
    return new MapEntryReceiver(this, key, value);
  }

  private ListenerMap.MapReceiver setReceiver() {
    return new SetReceiver(this);
  }

  private ListenerMap.MapReceiver changedReceiver(Object key, Object value) {
    return new ChangedReceiver(this, key, value);
  }

  /**
   * Defaults to true. A subclass that returns false leaves collection null.
   */
  protected boolean isTracking() {
    return true;
  }

  /**
   * Equal old and new collections queue nothing, but the new collection is still stored. Example:
   * old [a,b] and new [b,c] are diffed against the stored map. The list delta and map delta are
   * queued first, then the whole-collection receiver, then one set receiver per distinct key set,
   * then the chained listeners.
   */
  protected void updateCollection(Collection oldItems, Collection newItems, DispatchBatch batch) {
    this.setCollection(newItems);
    if (oldItems == null || !oldItems.equals(newItems)) {
      // Holds each key listener set touched by this change once, in the order first touched.
      Object listenerSets = new LinkedHashSet();
      if (oldItems == null) {
        this.queueInitial(newItems, batch, (Set)listenerSets);
      } else {
        // The old side of the diff is the stored map, not a fresh mapping of oldItems.
        CollectionDiffer.Delta delta = CollectionDiffer.diff(oldItems, this.map, newItems, this.mapper);
        this.map = delta.getMap();
        this.queueListDelta(delta.getListDelta(), batch);
        this.queueMapDelta(delta.getMapDelta(), batch, (Set)listenerSets);
      }

      if (this.notifiesCollection()) {
        batch.add(this.collectionReceiver(newItems), this.itemListeners);
      }

      if (this.notifiesSets()) {
        ListenerMap.MapReceiver setReceiver = this.setReceiver();

        WeakListenerSet keyListeners;
        // The loop's update clause adds the shared setReceiver after the body has read each set,
        // so a single receiver instance serves every set.
        for(Iterator setIterator = ((Set)listenerSets).iterator(); setIterator.hasNext(); batch.add(setReceiver, keyListeners)) {
          keyListeners = (WeakListenerSet)setIterator.next();
        }
      }

      // Chained notifiers run last, so their receivers come after this notifier's in the flush
      // order.
      Iterator listenerIterator = this.listeners.iterator();

      while(listenerIterator.hasNext()) {
        ((ConvertingListener)listenerIterator.next()).update(oldItems, newItems, batch);
      }
    }

  }

  protected void setCollection(Collection items) {
    if (this.isTracking()) {
      this.collection = items;
    }

  }

  @Override
  protected void applyChange(Object oldValue, Object newValue, DispatchBatch batch) {
    this.updateCollection((Collection)oldValue, (Collection)newValue, batch);
  }

  /**
   * Subclass flags that choose which kinds of notification are queued. Each flag is checked on
   * every change.
   */
  protected abstract boolean notifiesCollection();

  protected abstract boolean notifiesItems();

  protected abstract boolean notifiesRemoved();

  protected abstract boolean notifiesEntries();

  protected abstract boolean notifiesSets();

  protected abstract boolean notifiesValues();

  protected abstract boolean notifiesChanges();

  protected abstract boolean notifiesMapEntries();

  /**
   * Delivery hooks reached through the notify* wrappers, which log anything these hooks throw.
   */
  protected abstract void fireCollection(ChangeSink sink, Collection items);

  protected abstract void fireItem(ChangeSink sink, Object item);

  protected abstract void fireRemoved(ChangeSink sink, Object item);

  protected abstract void firePair(ChangeSink sink, Object first, Object second);

  protected abstract void fireMap(ChangeSink sink, Map map);

  protected abstract void fireReplaced(ChangeSink sink, Object key, Object value);

  protected abstract void fireReplacedValue(ChangeSink sink, Object key, Object value);

  protected abstract void fireReplacedPair(ChangeSink sink, Object key, Object first, Object second);
}

/*
 * Notifier over a collection of Home values keyed by id: the constructor supplies a ValueMapper
 * that maps each Home to getId(), and each fire* override casts its untyped arguments and forwards
 * them to a typed hook. The collection-level hooks (onItems, onAdded, onUpdated, onRemoved) reach
 * a CollectionCallback. The keyed hooks reach a KeyedCallback through onItem for both additions
 * and updates, while the whole-map and keyed-removal hooks are empty. Of the notifies* overrides,
 * notifiesSets and notifiesChanges return false and the other six return true.
 */
package app.notifier;

import app.observe.CollectionNotifier;
import app.observe.ValueMapper;
import com.google.common.collect.ImmutableList;

import sink.ChangeSink;
import home.Home;
import java.util.Collection;
import java.util.Map;

public class MapPresenter extends CollectionNotifier {
    public MapPresenter() {
        // Maps a Home to its id string; map() casts its argument to Home, so any other type passed
        // in throws ClassCastException.
        super("", new ValueMapper() {
            public String getId(Home value) {
                return value.getId();
            }

            @Override
            public Object map(Object value) {
                return getId((Home) value);
            }
        });
    }

    @Override
    protected void fireCollection(ChangeSink changeSink, Collection collection) {
        android.support.v4.media.a_2.a(changeSink);
        onItems(null, (ImmutableList) collection);
    }

    @Override
    protected void fireItem(ChangeSink changeSink, Object value) {
        android.support.v4.media.a_2.a(changeSink);
        onAdded(null, (Home) value);
    }

    @Override
    protected void fireRemoved(ChangeSink changeSink, Object value) {
        android.support.v4.media.a_2.a(changeSink);
        onRemoved(null, (Home) value);
    }

    @Override
    protected void firePair(ChangeSink changeSink, Object first, Object second) {
        android.support.v4.media.a_2.a(changeSink);
        onUpdated(null, (Home) first, (Home) second);
    }

    @Override
    protected void fireMap(ChangeSink changeSink, Map map) {
        android.support.v4.media.a_2.a(changeSink);
        onMap(null, map);
    }

    @Override
    protected void fireReplaced(ChangeSink changeSink, Object key, Object changed) {
        android.support.v4.media.a_2.a(changeSink);
        // fireReplaced feeds onKeyAdded, fireReplacedValue feeds onKeyRemoved, and
        // fireReplacedPair feeds onKeyUpdated.
        onKeyAdded(null, (String) key, (Home) changed);
    }

    @Override
    protected boolean notifiesMapEntries() {
        return true;
    }

    @Override
    protected boolean notifiesSets() {
        return false;
    }

    @Override
    protected boolean notifiesValues() {
        return true;
    }

    @Override
    protected boolean notifiesCollection() {
        return true;
    }

    @Override
    protected boolean notifiesRemoved() {
        return true;
    }

    @Override
    protected boolean notifiesItems() {
        return true;
    }

    @Override
    protected boolean notifiesEntries() {
        return true;
    }

    @Override
    protected boolean notifiesChanges() {
        return false;
    }

    protected void onItems(CollectionCallback changeSink, ImmutableList collection) {
        changeSink.onItems(collection);
    }

    protected void onAdded(CollectionCallback changeSink, Home value) {
        changeSink.onAdded(value);
    }

    protected void onRemoved(CollectionCallback changeSink, Home value) {
        changeSink.onRemoved(value);
    }

    /**
     * Only the new home reaches onUpdated; the previous one is dropped.
     */
    protected void onUpdated(CollectionCallback changeSink, Home old, Home changed) {
        changeSink.onUpdated(changed);
    }

    protected void onMap(KeyedCallback changeSink, Map map) {}

    /**
     * Additions and updates (onKeyUpdated below) both call onItem with the new home, so the
     * callback cannot tell them apart.
     */
    protected void onKeyAdded(KeyedCallback changeSink, String key, Home changed) {
        changeSink.onItem(key, changed);
    }

    /**
     * Keyed removals reach no callback, unlike onRemoved above.
     */
    protected void onKeyRemoved(KeyedCallback changeSink, String key, Home old) {}

    protected void onKeyUpdated(KeyedCallback changeSink, String key, Home old, Home changed) {
        changeSink.onItem(key, changed);
    }

    @Override
    protected void fireReplacedValue(ChangeSink changeSink, Object key, Object old) {
        android.support.v4.media.a_2.a(changeSink);
        onKeyRemoved(null, (String) key, (Home) old);
    }

    @Override
    protected void fireReplacedPair(ChangeSink changeSink, Object key, Object old, Object changed) {
        android.support.v4.media.a_2.a(changeSink);
        onKeyUpdated(null, (String) key, (Home) old, (Home) changed);
    }
}

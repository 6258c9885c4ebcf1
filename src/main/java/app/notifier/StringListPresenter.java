/*
 * Notifier over ImmutableList values keyed by string: each handle* override casts the untyped
 * arguments and forwards them to a typed hook taking a StringListCallback. Additions and updates
 * both call onStringList with the key and the new list. Whole-map snapshots and removals reach
 * empty hooks, so a listener learns of no removal. It mirrors ListPresenter and differs only in
 * the callback type.
 */
package app.notifier;

import app.observe.AbstractNotifier;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import sink.ChangeSink;

public class StringListPresenter extends AbstractNotifier {
    public StringListPresenter() {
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

    @Override
    protected void handleMap(ChangeSink changeSink, Object map) {
        android.support.v4.media.a_2.a(changeSink);
        // Map snapshots are cast to ImmutableMap and then dropped by the empty onMap below.
        onMap(null, (ImmutableMap) map);
    }

    protected void onMap(StringListCallback changeSink, ImmutableMap map) {}

    @Override
    protected boolean isBlocking() {
        return false;
    }

    @Override
    protected void handleUpdate(ChangeSink changeSink, Object key, Object value) {
        android.support.v4.media.a_2.a(changeSink);
        onListAdded(null, (String) key, (ImmutableList) value);
    }

    protected void onListAdded(StringListCallback changeSink, String key, ImmutableList value) {
        changeSink.onStringList(key, value);
    }

    @Override
    protected void handleRemove(ChangeSink changeSink, Object key, Object value) {
        android.support.v4.media.a_2.a(changeSink);
        onListRemoved(null, (String) key, (ImmutableList) value);
    }

    protected void onListRemoved(StringListCallback changeSink, String key, ImmutableList value) {}

    @Override
    protected void handleUpdatePair(ChangeSink changeSink, Object key, Object oldValue, Object newValue) {
        android.support.v4.media.a_2.a(changeSink);
        onListUpdated(null, (String) key, (ImmutableList) oldValue, (ImmutableList) newValue);
    }

    /**
     * Receives both lists but passes on only the new one, matching onListAdded.
     */
    protected void onListUpdated(StringListCallback changeSink, String key, ImmutableList oldValue, ImmutableList value) {
        changeSink.onStringList(key, value);
    }
}

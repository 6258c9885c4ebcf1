/*
 * Listener contract receiving a whole home list, or single homes that were added, updated or
 * removed.
 */
package app.notifier;

import com.google.common.collect.ImmutableList;

import home.Home;
import sink.ChangeSink;

public interface CollectionCallback extends ChangeSink {
    void onItems(ImmutableList collection);
    void onAdded(Home value);
    void onUpdated(Home changed);
    void onRemoved(Home value);
}

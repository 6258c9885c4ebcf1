/*
 * Listener contract receiving a list id and an ImmutableList value.
 */
package app.notifier;

import com.google.common.collect.ImmutableList;
import sink.ChangeSink;

public interface ListCallback extends ChangeSink {
    void onList(String listId, ImmutableList value);
}

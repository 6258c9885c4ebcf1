/*
 * Listener contract receiving a filter string and an ImmutableList of values.
 */
package app.notifier;

import com.google.common.collect.ImmutableList;
import sink.ChangeSink;

public interface StringListCallback extends ChangeSink {
    void onStringList(String filter, ImmutableList values);
}

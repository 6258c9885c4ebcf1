/*
 * Listener contract receiving a Home together with its string key.
 */
package app.notifier;

import sink.ChangeSink;
import home.Home;

public interface KeyedCallback extends ChangeSink {
    void onItem(String key, Home value);
}

/*
 * Listener contract with a single method taking a Home value.
 */
package app.notifier;

import sink.ChangeSink;
import home.Home;

public interface ModuleCallback extends ChangeSink {
    void accept(Home key);
}

/*
 * Listener contract with a single method taking a User value.
 */
package app.notifier;

import app.user.User;
import sink.ChangeSink;

public interface EventCallback extends ChangeSink {
    void accept(User value);
}

package app.registry;

import app.dispatch.ModelDispatcher;
import app.notifier.EventAction;

/**
 * Dispatcher of the user; its changes go to the event action.
 */
public class StatusRegistry extends ModelDispatcher {
    public StatusRegistry(EventAction listener) {
        super(listener);
    }
}

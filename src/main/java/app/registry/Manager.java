package app.registry;

import app.dispatch.ModelDispatcher;
import app.notifier.MapPresenter;

/**
 * Dispatcher of the home list; its changes go to the map presenter.
 */
public class Manager extends ModelDispatcher {
    public Manager(MapPresenter listener) {
        super(listener);
    }
}

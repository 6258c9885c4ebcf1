package app.registry;

import app.dispatch.ModelDispatcher;
import app.notifier.HomeLookupPresenter;

/**
 * Root dispatcher; its model is the BaseData, and its changes go to the home lookup presenter.
 */
public class Registry extends ModelDispatcher {
    public Registry(HomeLookupPresenter listener) {
        super(listener);
    }
}

package app.registry;

import app.dispatch.ModelDispatcher;

/**
 * Dispatcher of one home: the home actions and the room and module narrowings.
 */
public class Store extends ModelDispatcher {
}

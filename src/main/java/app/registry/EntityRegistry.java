package app.registry;

import app.dispatch.ModelDispatcher;

/**
 * Dispatcher of the module list of one home.
 */
public class EntityRegistry extends ModelDispatcher {
}

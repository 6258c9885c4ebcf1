package app.registry;

import app.dispatch.ModelDispatcher;

/**
 * Dispatcher of one room: the home API commands.
 */
public class HomeLookupRegistry extends ModelDispatcher {
}

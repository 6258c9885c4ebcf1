package app.registry;

import app.dispatch.ModelDispatcher;

/**
 * Dispatcher of the room list of one home.
 */
public class RoomRegistry extends ModelDispatcher {
}

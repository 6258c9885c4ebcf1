package app.registry;

import app.dispatch.ModelDispatcher;

/**
 * Dispatcher of one module: the device handlers.
 */
public class DeviceRegistry extends ModelDispatcher {
}

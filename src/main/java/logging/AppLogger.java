package logging;

import app.log.GraylogClient;

/**
 * The same static logger as GraylogClient, under the name the call screens use.
 */
public abstract class AppLogger extends GraylogClient {
}

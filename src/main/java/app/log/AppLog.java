package app.log;

/**
 * The name most of the app logs under; the same static logger as GraylogClient.
 */
public abstract class AppLog extends GraylogClient {
}

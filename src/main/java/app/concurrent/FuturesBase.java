package app.concurrent;

/**
 * Base of Futures.
 */
public abstract class FuturesBase {
}

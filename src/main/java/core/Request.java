package core;

/**
 * A request handed to a RequestHandler.
 */
public interface Request {
}

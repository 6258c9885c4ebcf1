package app.commands;

/**
 * Source of the request queue; the home API is wrapped in the caching queue only when one is
 * given.
 */
public interface RequestFactoryHolder {
}

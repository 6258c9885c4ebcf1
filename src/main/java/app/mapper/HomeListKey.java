package app.mapper;

/**
 * Base of the actions that act on the home list of the BaseData.
 */
public class HomeListKey {
}

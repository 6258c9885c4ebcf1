package app.mapper;

/**
 * Action that reads the home list as it is.
 */
public class ElementMapper extends HomeListKey {
}

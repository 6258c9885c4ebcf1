package app.mapper;

/**
 * Action that maps the home list.
 */
public class ElementFunction extends HomeListKey {
}

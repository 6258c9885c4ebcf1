package model;

/**
 * Base of the home entity actions on the BaseData.
 */
public abstract class AbstractHomeEntity extends ChanBase {
}

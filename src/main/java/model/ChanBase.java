package model;

/**
 * Base of the value and record actions on the BaseData.
 */
public abstract class ChanBase {
}

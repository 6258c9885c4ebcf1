/*
 * Abstract ChanBase subclass that declares no members of its own.
 */
package model;

public abstract class AbstractBaseRecord extends ChanBase {}

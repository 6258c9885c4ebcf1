/*
 * Declares an empty abstract class with no fields, constructors or methods in its body.
 */
package com.ixralin.feedbackcenter;

@SuppressWarnings("WeakerAccess")
public abstract class AbstractRatingHost {

}

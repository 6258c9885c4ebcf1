/*
 * Declares an empty abstract class that has no fields, constructors or methods.
 */
package com.ixralin.feedbackcenter;

public abstract class AbstractRatingBase {

}

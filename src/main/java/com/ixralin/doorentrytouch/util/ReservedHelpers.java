/*
 * An empty abstract class with no fields or methods.
 */
package com.ixralin.doorentrytouch.util;

public abstract class ReservedHelpers {

}

/*
 * Empty abstract base class with no members; it cannot be instantiated directly.
 */
package com.ixralin.doorentrytouch.util;

public abstract class ConstantsBase {
}

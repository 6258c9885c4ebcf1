/*
 * Holds four mutable static int identifiers, written as integer literals rather than as generated
 * resource constants.
 */
package com.ixralin.doorentrytouch;

public abstract class AppResourceIdsSecondary {
    public static int resLowerA = 2132017152;
    public static int resLowerB = 2132017156;
    public static int resLowerC = 2132017157;
    public static int resLowerD = 2132017158;
}

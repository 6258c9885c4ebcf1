/*
 * Static aliases of the feedback center's default colour resource ids. Each field holds an id to
 * resolve through Resources, not a colour value, and none is final.
 */
package com.ixralin.doorentrytouch;

/**
 * Default colours of the feedback center.
 */
public abstract class FeedbackColors {
    public static int defaultColorFirst = R.color.defaultColorFirst;
    public static int defaultColorLast = R.color.defaultColorLast;
    public static int defaultColorMiddle = R.color.defaultColorMiddle;
    public static int defaultColorOne = R.color.defaultColorOne;
    public static int defaultColorTwo = R.color.defaultColorTwo;
    public static int pressedBackground = R.color.pressedBackground;
}

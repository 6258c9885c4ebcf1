/*
 * Static aliases of the dimension resource ids used by the feedback center views. Each field holds
 * a resource id to resolve through Resources, not a pixel size, and any code can reassign it.
 */
package com.ixralin.doorentrytouch;

/**
 * Dimensions of the feedback center views.
 */
public abstract class FeedbackDimens {
    public static int buttonCornerRadius = R.dimen.buttonCornerRadius;
    public static int chipCornerRadius = R.dimen.chipCornerRadius;
    public static int chipPaddingHorizontal = R.dimen.chipPaddingHorizontal;
    public static int chipPaddingVertical = R.dimen.chipPaddingVertical;
    public static int chipSpacing = R.dimen.chipSpacing;
    public static int chipStrokeWidth = R.dimen.chipStrokeWidth;
    public static int chipTextSize = R.dimen.chipTextSize;
    public static int listSpacing = R.dimen.listSpacing;
}

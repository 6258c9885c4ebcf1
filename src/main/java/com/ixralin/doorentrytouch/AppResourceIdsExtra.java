/*
 * Holds two mutable static int resource identifiers that other code reads.
 */
package com.ixralin.doorentrytouch;

public abstract class AppResourceIdsExtra {
    public static int resLowerA = 2131886373;
    public static int ratingDialogAnimation = R.style.RatingDialogAnimation;
}

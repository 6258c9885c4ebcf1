/*
 * Pairs dimension resource ids with names: twelve fixed literals, then five fields read from
 * R.dimen when the class loads, all resolved through the dimension lookups of Resources.
 */
package com.ixralin.doorentrytouch;

// Raw resource ids; each field name carries its id in hex.
public abstract class DimenIds {
    /**
     * For example, 2131165267 is 0x7f070053, the id in this field's name. The literals in this
     * block rise steadily, ending at 0x7f070341.
     */
    public static int dimen7f070053 = 2131165267;
    public static int dimen7f07009f = 2131165343;
    public static int dimen7f0700a0 = 2131165344;
    public static int dimen7f0700a2 = 2131165346;
    public static int dimen7f0700a4 = 2131165348;
    public static int dimen7f0700a5 = 2131165349;
    public static int dimen7f0700a6 = 2131165350;
    public static int dimen7f0700a7 = 2131165351;
    public static int dimen7f0700a8 = 2131165352;
    public static int dimen7f0700a9 = 2131165353;
    public static int dimen7f0700aa = 2131165354;
    public static int dimen7f070341 = 2131166017;
    public static int contentPadding = R.dimen.contentPadding;
    public static int ratingPadding = R.dimen.ratingPadding;
    public static int ratingSpacing = R.dimen.ratingSpacing;
    public static int ratingTextSize = R.dimen.ratingTextSize;
    public static int separatorHeight = R.dimen.separatorHeight;
}

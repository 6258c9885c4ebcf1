/*
 * Mirrors fourteen generated view ids as static, non-final fields, so callers read them through
 * this class rather than the generated R class, and the values can be reassigned at runtime.
 */
package com.dordatix.android.marketingmessaging;

/**
 * Declared abstract and holding only static fields, so there is nothing to instantiate.
 */
public abstract class IdResources {
    public static int firstViewId = R.id.firstViewId;
    public static int secondViewId = R.id.secondViewId;
    public static int thirdViewId = R.id.thirdViewId;
    public static int fourthViewId = R.id.fourthViewId;
    public static int fifthViewId = R.id.fifthViewId;
    public static int sixthViewId = R.id.sixthViewId;
    public static int seventhViewId = R.id.seventhViewId;
    public static int eighthViewId = R.id.eighthViewId;
    public static int ninthViewId = R.id.ninthViewId;
    public static int tenthViewId = R.id.tenthViewId;
    public static int eleventhViewId = R.id.eleventhViewId;
    public static int twelfthViewId = R.id.twelfthViewId;
    public static int thirteenthViewId = R.id.thirteenthViewId;
    public static int fourteenthViewId = R.id.fourteenthViewId;
}

/*
 * Exposes the generated color resource id as a static field.
 */
package com.dordatix.android.marketingmessaging;

public abstract class ColorResources {
    public static int colorId = R.color.colorId;
}

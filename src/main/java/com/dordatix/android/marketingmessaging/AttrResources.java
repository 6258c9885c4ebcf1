/*
 * Exposes the generated attribute resource id as a static field.
 */
package com.dordatix.android.marketingmessaging;

public abstract class AttrResources {
    public static int attrId = R.attr.attrId;
}

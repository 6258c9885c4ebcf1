/*
 * Holds four generated layout ids; AutoLoginView inflates the auto-login one into itself.
 */
package com.dordatix.android.marketingmessaging;

public abstract class LayoutResources {
    public static int firstLayoutId = R.layout.firstLayoutId;
    public static int autoLoginLayoutId = R.layout.autologin_layout;
    public static int secondLayoutId = R.layout.secondLayoutId;
    public static int thirdLayoutId = R.layout.thirdLayoutId;
}

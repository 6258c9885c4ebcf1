/*
 * Static helpers that write the presenter and auto-login listener straight into
 * MessageDetailsActivity's protected fields; both must be set before its onCreate uses them.
 */
package com.dordatix.android.marketingmessaging;

import com.dordatix.android.marketingmessaging.autologin.AutoLoginListener;

public abstract class MessageDetailsInjector {

    public static void injectPresenter(MessageDetailsActivity activity, MessagePresenter presenter) {
        activity.presenter = presenter;
    }

    public static void injectAutoLogin(MessageDetailsActivity activity, AutoLoginListener autoLogin) {
        activity.autoLogin = autoLogin;
    }
}

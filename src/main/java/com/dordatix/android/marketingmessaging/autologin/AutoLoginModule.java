/*
 * Builds the AutoLoginPresenter that serves as the AutoLoginListener, from a context and an
 * account service.
 */
package com.dordatix.android.marketingmessaging.autologin;

import app.oauth.AccountService;

import android.content.Context;

public class AutoLoginModule {

    public AutoLoginListener createPresenter(Context context, AccountService service) {
        return new AutoLoginPresenter(context, service);
    }

}

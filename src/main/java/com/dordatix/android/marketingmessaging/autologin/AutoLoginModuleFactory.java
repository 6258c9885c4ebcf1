/*
 * Static helper that asks an AutoLoginModule for its presenter and passes the result through
 * Dagger's null check, so a null presenter fails with an exception when it is provided.
 */
package com.dordatix.android.marketingmessaging.autologin;

import app.oauth.AccountService;

import android.content.Context;

public abstract class AutoLoginModuleFactory implements javax.inject.Provider<AutoLoginListener> {

    public static AutoLoginListener provide(AutoLoginModule instance, Context context, AccountService service) {
        return (AutoLoginListener) dagger.internal.Preconditions.checkNotNull(instance
                .createPresenter(context, service), "Cannot return null from a non-@Nullable @Provides method");
    }
}

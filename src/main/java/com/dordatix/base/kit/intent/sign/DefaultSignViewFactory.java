/*
 * Supplies the sign screen's two form views and its presenter, keeping the dependencies passed to
 * the constructor and forwarding them to a new SignPresenter on every getPresenter call.
 */
package com.dordatix.base.kit.intent.sign;

import app.oauth.AccountService;

import app.settings.ConsentStore;

import app.signup.SignUpUseCase;

import app.di.LogoutManager;

import android.content.Context;

import java.util.EnumSet;

public class DefaultSignViewFactory implements SignScreenFactory {
    protected final Context context;
    protected final SignUpUseCase analytics;
    private final ConsentStore settings;
    protected final AccountService config;
    protected final LogoutManager navigator;
    protected final EnumSet features;

    public DefaultSignViewFactory(Context context, AccountService configuration, SignUpUseCase analyser, EnumSet functions, ConsentStore storage, LogoutManager router) {
        this.context = context;
        this.config = configuration;
        this.analytics = analyser;
        this.features = functions;
        this.settings = storage;
        this.navigator = router;
    }

    /**
     * Views are built from the Context passed to each call, not the one stored by the constructor.
     */
    @Override
    public EmailFormView createEmailView(Context context) {
        return new DefaultSignInView(context);
    }

    @Override
    public SignUpFormView createSignUpView(Context context) {
        return new DefaultSignUpView(context);
    }

    /**
     * No caching: each call returns a separate presenter, so a caller that needs one presenter
     * must keep the instance itself.
     */
    @Override
    public SignContract getPresenter() {
        return new SignPresenter(this.context, this.config, this.analytics, this.features, this.settings, this.navigator);
    }
}

/*
 * Sign-in form as a view: the owner sets field errors and shows or hides progress, and the form
 * reports text edits, forgot-password taps and sign-in requests through its listener.
 */
package com.dordatix.base.kit.intent.sign;

import android.view.View;

public interface EmailFormView {
    View getView();

    void setEmailError(CharSequence text);

    void setPasswordError(CharSequence text);

    void setListener(EmailFormListener emailFormListener);

    void showProgress();

    void hideProgress();

    interface EmailFormListener {
        void onEmailChanged(String text);

        void onPasswordChanged(String text);

        void onForgotPassword();

        void onSignIn(String email, String password);
    }
}

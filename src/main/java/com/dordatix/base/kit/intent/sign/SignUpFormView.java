/*
 * Sign-up form as a view: the owner sets per-field errors, progress and the consent list to show.
 * The form reports email, password, confirmation and locale edits, and the final sign-up request,
 * through its listener.
 */
package com.dordatix.base.kit.intent.sign;

import android.view.View;

import java.util.List;
import java.util.Locale;

public interface SignUpFormView {
    View getView();

    void setEmailError(CharSequence text);

    void setPasswordError(CharSequence text);

    void setConfirmationPasswordError(CharSequence text);

    void setListener(SignUpFormListener listener);

    void showProgress();

    void hideProgress();

    void setConsents(List<ConsentItem> consentItems);

    void showConsents();

    void clearErrors();

    interface SignUpFormListener {
        void onEmailChanged(String text);

        void onLocaleChanged(Locale locale);

        /**
         * Password edits also carry the current confirmation so that a receiver can compare the
         * two.
         */
        void onPasswordChanged(String password, String confirmationPassword);

        void onConfirmationChanged(String confrimationPassword);

        void onSignUp(String email, String password, String confirmationPassword,
                      List consentItems, Locale locale, String referral);
    }
}

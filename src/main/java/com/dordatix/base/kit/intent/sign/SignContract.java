/*
 * Presenter-side operations for the sign screen: the view attaches and detaches itself, then
 * forwards form edits, link taps and sign-in or sign-up requests.
 */
package com.dordatix.base.kit.intent.sign;

import java.util.List;
import java.util.Locale;

public interface SignContract {
    /**
     * signUpValidation selects which check the implementation runs on the text.
     */
    void onEmailChanged(String email, boolean signUpValidation);

    void onPasswordChanged(String password, String confirmationPassword);

    void onConfirmationChanged(String confirmationPassword);

    void onLocaleChanged(Locale locale);

    void onForgotPassword();

    void onSignUp(final String email, final String password, String confirmationPassword,
                  List consentItems, Locale locale, String referral);

    void signIn(String email, String password);

    void attachView(SignView view);

    void detachView(SignView view);

    void onTermsClick();

    void onPrivacyClick();
}

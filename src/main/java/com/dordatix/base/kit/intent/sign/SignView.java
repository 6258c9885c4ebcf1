/*
 * Output side of the sign screen driven by SignPresenter: field and general errors, progress, the
 * consent list, the session reason, outcome callbacks and opening links.
 */
package com.dordatix.base.kit.intent.sign;

import app.di.LogoutManager;

import android.net.Uri;

import java.util.List;

public interface SignView {

    void showEmailError(CharSequence text);

    void showPasswordError(CharSequence text);

    void showConfirmationError(CharSequence text);

    void showSession(LogoutManager.LogoutReason reason);

    void showConsentError();

    void onSignedIn();

    void onSignUpSuccess();

    void showError(CharSequence charSequence);

    void showProgress(boolean show);

    void clearEmailError();

    void clearPasswordError();

    void showConsents(List<ConsentItem> consentItems);

    void openUri(Uri uri);
}

/*
 * Presenter for the sign-in and sign-up screen. It validates form text as it changes, pushes
 * errors and progress to an attached SignView, and builds both the region's consent list and a
 * highlighted password-rule summary. Sign-up runs through SignUpUseCase and, on success, signs in
 * with the same credentials through AccountService. Results from both services are posted to a
 * Handler made in the constructor. Calls to the view check for an attached view, so attachView
 * must come first for any output to be seen.
 */
package com.dordatix.base.kit.intent.sign;

import app.oauth.AuthCallback;
import app.oauth.AccountService;

import kit.ConsentRes;
import app.settings.ConsentStore;
import kit.StringRes;

import app.signup.SignUpUseCase;

import app.di.LogoutManager;

import api.error.ApiErrorCode;
import api.error.OAuthError;
import api.error.RequestError;

import app.device.CountryDetector;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;

public class SignPresenter implements SignContract {
    private final Context context;
    private final AccountService accountService;
    private final SignUpUseCase signUpUseCase;
    /**
     * Passed unchanged to AccountService.login on each sign-in.
     */
    private final EnumSet consentTypes;
    private final ConsentStore consentStore;
    private final LogoutManager logoutManager;

    /**
     * Built with the no-argument constructor, so it is bound to the Looper of the thread that
     * constructs the presenter. Service results are re-posted here before the view is touched.
     */
    private final Handler handler;

    private final int sectionCount;
    /**
     * sectionStarts[i] and sectionEnds[i] give the half-open range of section i inside
     * summaryText.
     */
    private final int[] sectionStarts;
    private final int[] sectionEnds;
    /**
     * A single builder is reused for every highlight. Its spans are replaced on each call, so text
     * handed out earlier changes too.
     */
    private final SpannableStringBuilder summaryText;

    protected SignView view;

    public SignPresenter(Context context, AccountService accountService, SignUpUseCase signUpUseCase,
                         EnumSet consentTypes, ConsentStore consentStore, LogoutManager logoutManager) {

        this.context = context;
        this.accountService = accountService;
        this.signUpUseCase = signUpUseCase;
        this.consentTypes = consentTypes;
        this.consentStore = consentStore;
        this.logoutManager = logoutManager;
        handler = new Handler();

        // Joins the section texts (with non-breaking spaces) and records each section's range for highlighting.
        String[] sectionTexts = context.getResources().getStringArray(ConsentRes.CONSENT_TEXTS);
        sectionCount = sectionTexts.length;
        sectionStarts = new int[sectionCount];
        sectionEnds = new int[sectionCount];

        String tmpText = "";
        for (int i = 0; i < sectionCount; i++) {
            // Non-breaking spaces keep a section from wrapping inside itself. For example, the
            // sections "8 chars" and "lowercase" get starts 0 and 9 and ends 7 and 18, with ", "
            // between them.
            final String section = sectionTexts[i].replace(" ", "\u00A0");
            sectionStarts[i] = tmpText.length();
            sectionEnds[i] = tmpText.length() + section.length();
            tmpText += section;
            // No separator is added after the last section.
            if (i != sectionCount - 1) {
                tmpText += ", ";
            }
        }
        summaryText = new SpannableStringBuilder(tmpText);
    }

    @Override
    public void onEmailChanged(String email, boolean signUpValidation) {
        // true runs the password strength rules on the text; false only checks that the text is
        // not empty.
        if (signUpValidation) {
            validatePassword(email);
        } else {
            validateEmailField(email);
        }
    }

    @Override
    public void onPasswordChanged(String password, String confirmationPassword) {
        // Partial matching accepts a confirmation that is still a prefix of the password while it
        // is being typed.
        checkMatch(password, confirmationPassword, true);
    }

    @Override
    public void onConfirmationChanged(String confirmationPassword) {
        // An empty confirmation shows the empty-email message through showEmailError.
        validateEmpty(confirmationPassword);
    }

    @Override
    public void onLocaleChanged(Locale locale) {
        if (view != null) {
            // The consent list is rebuilt from the detected region, not from the locale passed in.
            view.showConsents(consentsForRegion());
        }
    }

    @Override
    public void onTermsClick() {
        // Only clears the stored logout reason; no view call is made.
        logoutManager.clearReason();
    }

    @Override
    public void onPrivacyClick() {
        if (view != null) {
            view.openUri(Uri.parse(context.getString(StringRes.PRIVACY_URL)));
        }
    }

    private boolean validateEmpty(final String value) {
        // TextUtils.isEmpty treats null and "" alike, so both fail.
        if (TextUtils.isEmpty(value)) {
            if (view != null) {
                view.showEmailError(context.getString(StringRes.EMAIL_EMPTY));
            }
            return false;
        }
        if (view != null) {
            view.clearEmailError();
        }
        return true;
    }

    private boolean checkMatch(String password, String confirmationPassword, boolean acceptPartialMatch) {
        boolean match;
        if (!acceptPartialMatch) {
            match = password.equals(confirmationPassword);
        } else {
            // The length test runs first so that substring never goes past the end of the
            // password. For example, with password "abc", the confirmation "ab" matches, while
            // "abx" and "abcd" do not.
            match = confirmationPassword.length() <= password.length()
                    && confirmationPassword.equals(password.substring(0, confirmationPassword.length()));
        }
        if (view != null) {
            if (match) {
                // A match calls onSignedIn on the view; a mismatch shows the mismatch message.
                view.onSignedIn();
            } else {
                view.showPasswordError(context.getString(StringRes.PASSWORD_MISMATCH));
            }
        }
        return match;
    }

    private boolean validateEmailField(String password) {
        // Empty text shows the empty-confirmation message through showConfirmationError; otherwise
        // the password error is cleared.
        if (TextUtils.isEmpty(password)) {
            if (view != null) {
                view.showConfirmationError(context.getString(StringRes.CONFIRMATION_EMPTY));
            }
            return false;
        }
        if (view != null) {
            view.clearPasswordError();
        }
        return true;
    }

    @Override
    public void onSignUp(final String email, final String password, String confirmationPassword,
                         List consentItems, Locale locale, String referral) {
        // Nothing is sent and no progress is shown unless every check in validateSignUp passes.
        if (validateSignUp(email, password, confirmationPassword, consentItems)) {
            showLoading();
            // Both the language and the full locale string are sent; for Locale("en", "US") these
            // are "en" and "en_US".
            signUpUseCase.signUp(email, password, locale.getLanguage(), locale.toString(), referral,
                    buildConsents(consentItems), createSignUpCallback(email, password));
        }
    }

    private Boolean buildConsents(List<ConsentItem> consentItems) {
        Boolean consentsAccepted = false;
        for (ConsentItem item : consentItems) {
            // x | 4 equals 4 only when x has no bits besides 4, so only positions 0 and 4 count.
            // The lists built below use positions 3 and 4, so the position-4 item is the one that
            // sets this. Acceptance is not looked at.
            if ((item.getPosition() | 4) == 4) {
                consentsAccepted = true;
                break;
            }
        }
        return consentsAccepted;
    }

    private boolean validateSignUp(String email, String password, String confirmation, List<ConsentItem> consents) {
        // The checks short-circuit in this order, so only the first failing check reports its
        // error: non-empty email, strong password, exact confirmation match, required consents.
        return validateEmpty(email) && validatePassword(password) &&
                checkMatch(password, confirmation, false) && validateConsents(consents);
    }

    private SignUpUseCase.Callback<Void> createSignUpCallback(final String email, final String password) {
        return new SignUpUseCase.Callback<Void>() {
            @Override
            public void onSuccess(Void result) {
                postSignUp(email, password);
            }

            @Override
            public boolean onError(RequestError error, boolean isSignalled) {
                // Reports the error as handled if it was posted to the view or the caller already
                // marked it signalled.
                return postSignUpError(error) || isSignalled;
            }
        };
    }

    private void postSignUp(final String email, final String password) {
        // Posted even when no view is attached; the sign-in then runs on the handler's thread and
        // repeats its own validation.
        handler.post(createSignInRunnable(email, password));
    }

    private Runnable createSignInRunnable(final String email, final String password) {
        return new Runnable() {
            @Override
            public void run() {
                signIn(email, password);
            }
        };
    }

    private Runnable createSignUpErrorRunnable(final RequestError error) {
        return new Runnable() {
            @Override
            public void run() {
                handleSignUpError(error);
            }
        };
    }

    private boolean postSignUpError(final RequestError error) {
        if (view != null) {
            // Posted only if a view is attached when the callback fires. handleSignUpError checks
            // again because the view may detach before the runnable runs.
            handler.post(createSignUpErrorRunnable(error));
            return true;
        }
        return false;
    }

    private void handleSignUpError(RequestError error) {
        if (view != null) {
            view.showProgress(false);
            // An existing account is reported on the email field; the connection-limit error and
            // the mapped codes below go to the general error.
            if (error.getErrorCode() == ApiErrorCode.EmailAlreadyExists) {
                view.showEmailError(context.getString(StringRes.EMAIL_ALREADY_EXISTS));
            } else if (error.getAuthError() != null && error.getAuthError() == OAuthError.TooManyConnections) {
                view.showError(context.getString(StringRes.TOO_MANY_CONNECTIONS));
            } else {
                // Any code other than eNoConnection falls through to the generic sign-up message.
                switch (RequestError.toErrorCode(error)) {
                    case eNoConnection:
                        view.showError(context.getString(StringRes.NO_CONNECTION));
                        break;

                    default:
                        view.showError(context.getString(StringRes.SIGN_UP_ERROR));
                }
            }
        }
    }

    private void showLoading() {
        if (view != null) {
            view.showProgress(true);
        }
    }

    @Override
    public void onForgotPassword() {
        final LogoutManager.LogoutReason reason = logoutManager.getReason();
        // With no stored reason, nothing is shown.
        if (reason != null) {
            if (view != null) {
                view.showSession(reason);
            }
        }
    }

    @Override
    public void signIn(final String email, String password) {
        // The email must be non-empty, and the password goes through the same emptiness check used
        // for the sign-in form.
        if (validateEmpty(email) && validateEmailField(password)) {
            showLoading();
            // Both outcomes are re-posted through the handler rather than touching the view inside
            // the callback.
            accountService.login(email, password, consentTypes, new AuthCallback() {
                @Override
                public void onSuccess() {
                    postLoginDone();
                }

                @Override
                public boolean onError(RequestError error, boolean isSignalled) {
                    return postSignInError(error) || isSignalled;
                }
            });
        }
    }

    private void postLoginDone() {
        if (view != null) {
            // The runnable from createErrorRunnable calls handleSignInSuccess. If no view is
            // attached when the callback fires, the success is dropped.
            handler.post(createErrorRunnable());
        }
    }

    private Runnable createErrorRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                handleSignInSuccess();
            }
        };
    }

    private boolean postSignInError(final RequestError error) { // NOSONAR
        if (view != null) {
            // The runnable from createSuccessRunnable calls handleSignInError.
            handler.post(createSuccessRunnable(error));
            return true;
        }
        return false;
    }

    private Runnable createSuccessRunnable(final RequestError error) {
        return new Runnable() {
            @Override
            public void run() {
                handleSignInError(error);
            }
        };
    }

    private void handleSignInError(final RequestError error) {
        if (view != null) {
            view.showProgress(false);
            // The connection-limit error is tested before the error is mapped to a code.
            if (error.getAuthError() != null && error.getAuthError() == OAuthError.TooManyConnections) {
                view.showError(context.getString(StringRes.TOO_MANY_CONNECTIONS));
            } else {
                switch (RequestError.toErrorCode(error)) {
                    case eNoConnection:
                        view.showError(context.getString(StringRes.NO_CONNECTION));
                        break;

                    default:
                        view.showError(context.getString(StringRes.SIGN_IN_ERROR));
                        break;
                }
            }
        }
    }

    private void handleSignInSuccess() {
        if (view != null) {
            // Progress is turned on, not off, before onSignUpSuccess is called.
            view.showProgress(true);
            view.onSignUpSuccess();
        }
    }

    @Override
    public void attachView(SignView view) {
        this.view = view;
    }

    @Override
    public void detachView(SignView view) {
        // Clears the view whatever argument is passed.
        this.view = null;
    }

    private boolean validatePassword(String password) {
        // Per-rule flags are computed only for a weak password and only when there are at least
        // five sections. A section is marked when its check returns false.
        boolean passwordValid = PasswordRules.isStrongPassword(password);
        if (passwordValid) {
            if (view != null) {
                view.clearPasswordError();
            }
        } else {
            if (view != null) {
                // Sized to all sections; any section beyond the first five stays false. For
                // example, "abcdefgh" flags uppercase, digit and special character (sections 2 to
                // 4).
                boolean[] highlightedSections = new boolean[sectionCount];
                if (sectionCount >= 5) {
                    highlightedSections[0] = !PasswordRules.hasMinLength(password);
                    highlightedSections[1] = !PasswordRules.hasLowerCase(password);
                    highlightedSections[2] = !PasswordRules.hasUpperCase(password);
                    highlightedSections[3] = !PasswordRules.hasDigit(password);
                    highlightedSections[4] = !PasswordRules.hasSpecialChar(password);
                    view.showConfirmationError(highlightPasswordRules(highlightedSections));
                }
            }
        }
        return passwordValid;
    }

    private CharSequence highlightPasswordRules(boolean[] highlightedSections) {
        // Drops the previous call's highlights before marking the new ones.
        summaryText.clearSpans();
        for (int i = 0, len = highlightedSections.length; i < len; i++) {
            if (highlightedSections[i]) {
                // Each flagged section is made red and bold over its recorded range.
                summaryText.setSpan(new ForegroundColorSpan(Color.RED), sectionStarts[i], sectionEnds[i],
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                summaryText.setSpan(new StyleSpan(Typeface.BOLD), sectionStarts[i], sectionEnds[i],
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return summaryText;
    }

    private boolean validateConsents(List<ConsentItem> consentItems) {
        // Stops at the first required item that is not accepted; an empty list passes.
        for (ConsentItem consentItem : consentItems) {
            if (consentItem.isRequired() && !consentItem.isAccepted()) {
                view.showConsentError();
                return false;
            }
        }
        return true;
    }

    private List consentsForRegion() {
        final CountryDetector.Region region = CountryDetector.detect(context);
        // eJapan uses consentsForDefault, and any unlisted region uses consentsForOther, which
        // returns the EU list. The EU and default lists carry the same flags.
        switch (region) {
            case eEU:
                return consentsForEu(context);

            case eUSA:
                return consentsForUsa(context);

            case eJapan:
                return consentsForDefault(context);

            default:
                return consentsForOther(context);
        }
    }

    private List consentsForUsa(Context context) {
        List consents = new ArrayList<>();
        // In every list, position 3 holds the consent text and position 4 the terms text. In the
        // USA list both items start accepted and the terms item is forced.
        consents.add(ConsentItem.builder(buildConsentText(context))
                .withRequired(true).withAccepted(true).withForced(false)
                .withPosition(3).build());
        consents.add(ConsentItem.builder(buildTermsText(context))
                .withRequired(false).withAccepted(true).withForced(true)
                .withPosition(4).build());
        return consents;
    }

    private List consentsForEu(Context context) {
        List consents = new ArrayList<>();
        consents.add(ConsentItem.builder(buildConsentText(context))
                .withRequired(true).withAccepted(false).withForced(false)
                .withPosition(3).build());
        consents.add(ConsentItem.builder(buildTermsText(context))
                .withRequired(false).withAccepted(false).withForced(false)
                .withPosition(4).build());
        return consents;
    }

    private List consentsForOther(Context context) {
        return consentsForEu(context);
    }

    private List consentsForDefault(Context context) {
        List consents = new ArrayList<>();
        consents.add(ConsentItem.builder(buildConsentText(context))
                .withRequired(true).withAccepted(false).withForced(false)
                .withPosition(3).build());
        consents.add(ConsentItem.builder(buildTermsText(context))
                .withRequired(false).withAccepted(false).withForced(false)
                .withPosition(4).build());
        return consents;
    }

    private CharSequence buildTermsText(Context context) {
        return Html.fromHtml(context.getString(StringRes.TERMS_TEXT));
    }

    private CharSequence buildConsentText(Context context) {
        final Resources resources = context.getResources();
        // Both links are filled with the same stored consent version.
        final String termsLink = String.format(resources.getString(StringRes.TERMS_LINK), consentStore.getVersion());
        final String privacyLink = String.format(resources.getString(StringRes.PRIVACY_LINK), consentStore.getVersion());
        // The privacy link fills the first placeholder and the terms link the second, and the
        // result is then parsed as HTML.
        return Html.fromHtml(String.format(resources.getString(StringRes.CONSENT_TEXT_FORMAT), privacyLink, termsLink));
    }
}

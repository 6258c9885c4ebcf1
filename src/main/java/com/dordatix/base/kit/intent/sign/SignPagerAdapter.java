/*
 * Two-page pager adapter that puts the sign-in form at position 0 and the sign-up form at position
 * 1. Each form gets one fixed listener built in the constructor. Those listeners translate form
 * events into calls on a single PagerListener, which is set later through setListener. Events
 * fired while no PagerListener is set are dropped.
 */
package com.dordatix.base.kit.intent.sign;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;
import java.util.Locale;

class SignPagerAdapter extends PagerAdapter {

    private EmailFormView emailFormView;
    private SignUpFormView signUpFormView;
    /**
     * Null until setListener is called; every relay checks it before forwarding.
     */
    private PagerListener listener;
    private final EmailFormView.EmailFormListener emailListener;
    private final SignUpFormView.SignUpFormListener signUpListener;

    /**
     * The form views are kept as given; their listeners are attached only when their page is
     * instantiated.
     */
    SignPagerAdapter(final EmailFormView emailFormView, final SignUpFormView signUpFormView) {
        this.emailFormView = emailFormView;
        this.signUpFormView = signUpFormView;
        emailListener = new EmailFormView.EmailFormListener() {
            @Override
            public void onEmailChanged(String text) {
                if (listener != null) {
                    // The sign-in email and the sign-up email both arrive through onTextChanged,
                    // which checks that the email is not empty.
                    listener.onTextChanged(text);
                }
            }

            @Override
            public void onForgotPassword() {
                if (listener != null) {
                    listener.onForgotPassword();
                }
            }

            @Override
            public void onPasswordChanged(String text) {
                if (listener != null) {
                    // false tells the receiver that the password came from the sign-in form.
                    listener.onEmailTextChanged(text, false);
                }
            }

            @Override
            public void onSignIn(String email, String password) {
                if (listener != null) {
                    listener.onSignIn(email, password);
                }
            }
        };
        signUpListener = new SignUpFormView.SignUpFormListener() {
            @Override
            public void onEmailChanged(String text) {
                if (listener != null) {
                    // true marks the text as coming from the sign-up form, the opposite flag to
                    // the sign-in password relay.
                    listener.onEmailTextChanged(text, true);
                }
            }

            @Override
            public void onLocaleChanged(Locale locale) {
                if (listener != null) {
                    listener.onLocaleChanged(locale);
                }
            }

            @Override
            public void onPasswordChanged(String password, String confirmationPassword) {
                if (listener != null) {
                    listener.onPasswordTextChanged(password, confirmationPassword);
                }
            }

            @Override
            public void onConfirmationChanged(String confirmationPassword) {
                if (listener != null) {
                    // The confirmation text goes through the same onTextChanged path as the
                    // sign-in email.
                    listener.onTextChanged(confirmationPassword);
                }
            }

            @Override
            public void onSignUp(String email, String password, String confirmationPassword,
                                 List consentItems, Locale locale, String referral) {
                if (listener != null) {
                    listener.onSignUp(email, password, confirmationPassword, consentItems, locale, referral);
                }
            }
        };
    }

    @Override
    public int getCount() {
        // Fixed page count; instantiateItem throws for any other index.
        return 2;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final View view;
        switch (position) {
            case 0:
                // The listener is set again each time the page is instantiated, before the view is
                // fetched and added to the container.
                emailFormView.setListener(emailListener);
                view = emailFormView.getView();
                break;

            case 1:
                signUpFormView.setListener(signUpListener);
                view = signUpFormView.getView();
                break;

            default:
                throw new IllegalStateException("Unknown tab index.");
        }
        // The view itself is returned as the page key, which isViewFromObject relies on.
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by their own view, so a page matches only itself.
        return view.equals(object);
    }

    /**
     * Passing null stops all relaying without detaching the form listeners.
     */
    public void setListener(PagerListener listener) {
        this.listener = listener;
    }

    /**
     * Receiver for the translated form events. The sign-in password and the sign-up email both
     * arrive through onEmailTextChanged and are told apart by the boolean flag.
     */
    public interface PagerListener {
        void onEmailTextChanged(String email, boolean signUpValidation);

        void onPasswordTextChanged(String password, String confirmationPassword);

        void onTextChanged(String text);

        void onLocaleChanged(Locale locale);

        void onForgotPassword();

        void onSignUp(String email, String password, String confirmationPassword, List<ConsentItem> consentItems, Locale locale, String referral);

        void onSignIn(String email, String password);
    }
}

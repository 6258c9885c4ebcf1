/*
 * Copies view ids of the sign and webview screens out of the app's R class into public static ints
 * named like the R entries. Because the fields are not final, each holds the value read when this
 * class is initialised and is not a compile-time constant, so none of them can serve as a switch
 * case label.
 */
package res;

import com.ixralin.doorentrytouch.R;

/**
 * View ids of the sign and webview screens.
 */
public abstract class IdRes {
    public static int confirmationInput = R.id.confirmationInput;
    public static int confirmationLayout = R.id.confirmationLayout;
    public static int consent_switch = R.id.consent_switch;
    public static int consent_text = R.id.consent_text;
    public static int consentsView = R.id.consentsView;
    /**
     * email, emailInput and email_field each read their own R.id entry, so they name three
     * different views, not one.
     */
    public static int email = R.id.email;
    public static int emailInput = R.id.emailInput;
    public static int emailLayout = R.id.emailLayout;
    public static int email_field = R.id.email_field;
    public static int forgot_password = R.id.forgot_password;
    public static int loadingOverlay = R.id.loadingOverlay;
    public static int pager = R.id.pager;
    public static int password = R.id.password;
    public static int passwordInput = R.id.passwordInput;
    public static int passwordLayout = R.id.passwordLayout;
    public static int password_field = R.id.password_field;
    public static int progress_view = R.id.progress_view;
    public static int submit = R.id.submit;
    public static int submitButton = R.id.submitButton;
    public static int tabs = R.id.tabs;
    public static int toolbar = R.id.toolbar;
    public static int webview = R.id.webview;
}

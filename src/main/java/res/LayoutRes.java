/*
 * Mirrors the layout ids of the webview, sign and sign-up screens and of two views within them
 * from the app's R class as non-final static ints.
 */
package res;

import com.ixralin.doorentrytouch.R;

/**
 * Layouts of the sign and webview screens.
 */
public abstract class LayoutRes {
    public static int activity_webview = R.layout.activity_webview;
    public static int sign = R.layout.sign;
    public static int sign_up_form = R.layout.sign_up_form;
    public static int view_consent = R.layout.view_consent;
    public static int view_default_sign_in = R.layout.view_default_sign_in;
}

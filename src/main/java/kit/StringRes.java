/*
 * Gathers the resource ids of the sign screens' strings in one place. Each field is copied from
 * the generated R class when this class loads.
 */
package kit;

import com.ixralin.doorentrytouch.R;

/**
 * Strings of the sign screens.
 */
public abstract class StringRes {
    /**
     * The fields are static but not final, so assigning one changes the id that every reader sees
     * from then on.
     */
    public static int CONFIRMATION_EMPTY = R.string.CONFIRMATION_EMPTY;
    public static int CONSENT_TEXT_FORMAT = R.string.CONSENT_TEXT_FORMAT;
    public static int EMAIL_ALREADY_EXISTS = R.string.EMAIL_ALREADY_EXISTS;
    public static int EMAIL_EMPTY = R.string.EMAIL_EMPTY;
    public static int NO_CONNECTION = R.string.NO_CONNECTION;
    public static int PASSWORD_MISMATCH = R.string.PASSWORD_MISMATCH;
    public static int PRIVACY_LINK = R.string.PRIVACY_LINK;
    public static int PRIVACY_URL = R.string.PRIVACY_URL;
    public static int SIGN_IN_ERROR = R.string.SIGN_IN_ERROR;
    public static int SIGN_UP_ERROR = R.string.SIGN_UP_ERROR;
    public static int TERMS_LINK = R.string.TERMS_LINK;
    public static int TERMS_TEXT = R.string.TERMS_TEXT;
    public static int TOO_MANY_CONNECTIONS = R.string.TOO_MANY_CONNECTIONS;
    /**
     * Points at the platform's own string rather than one of the app's.
     */
    public static int ok = android.R.string.ok;
}

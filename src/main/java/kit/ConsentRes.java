package kit;

import com.ixralin.doorentrytouch.R;

/**
 * Consent texts of the sign screens.
 */
public abstract class ConsentRes {
    public static int CONSENT_TEXTS = R.array.CONSENT_TEXTS;
}

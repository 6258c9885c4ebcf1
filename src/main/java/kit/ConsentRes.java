package kit;

import com.ixralin.doorentrytouch.R;

/**
 * Password-rule sections that the sign-up screen highlights (see SignPresenter).
 */
public abstract class ConsentRes {
    public static int CONSENT_TEXTS = R.array.CONSENT_TEXTS;
}

package kit;

import com.ixralin.doorentrytouch.R;

/**
 * String arrays of the sign screens.
 */
public abstract class ArrayRes {
    public static int passwordRules = R.array.passwordRules;
}

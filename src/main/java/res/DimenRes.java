/*
 * Mirrors two navigation spacing dimension ids from the app's R class as non-final static ints.
 */
package res;

import com.ixralin.doorentrytouch.R;

/**
 * Dimensions of the sign screens.
 */
public abstract class DimenRes {
    public static int nav_spacing_intermediate = R.dimen.nav_spacing_intermediate;
    public static int nav_spacing_large = R.dimen.nav_spacing_large;
}

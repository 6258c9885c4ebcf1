package resources;

import com.ixralin.doorentrytouch.R;

/**
 * Dimension resource ids of the kit views.
 */
public abstract class Dimens {
    public static int homeKitNameInputMinHeight = R.dimen.homeKitNameInputMinHeight;
}

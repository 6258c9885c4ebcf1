package resources;

import com.ixralin.doorentrytouch.R;

/**
 * Colour resource ids of the kit views.
 */
public abstract class Colors {
    public static int errorColor = R.color.errorColor;
}

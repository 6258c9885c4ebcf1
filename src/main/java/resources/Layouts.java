package resources;

import com.ixralin.doorentrytouch.R;

/**
 * Layouts of the kit views.
 */
public abstract class Layouts {
    public static int homeKitNameTextInput = R.layout.view_home_kit_name_input;
    public static int loadingButton = R.layout.view_loading_button;
}

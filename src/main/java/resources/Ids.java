/*
 * Mirrors view ids of the HomeKit name input and of the loading button's content, progress and
 * text parts from the app's R class as non-final static ints.
 */
package resources;

import com.ixralin.doorentrytouch.R;

/**
 * View ids of the kit views.
 */
public abstract class Ids {
    public static int homeKitNameEditText = R.id.homeKitNameEditText;
    public static int homeKitNameError = R.id.homeKitNameError;
    public static int homeKitNamePrompt = R.id.homeKitNamePrompt;
    public static int loadingButtonContent = R.id.loadingButtonContent;
    public static int loadingButtonProgress = R.id.loadingButtonProgress;
    public static int loadingButtonText = R.id.loadingButtonText;
}

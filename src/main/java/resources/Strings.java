/*
 * Mirrors the string ids of the HomeKit name errors from the app's R class. Five match an error of
 * NameValidator.Result by name; homeKitNameErrorGeneric has no result of the same name.
 */
package resources;

import com.ixralin.doorentrytouch.R;

/**
 * Strings of the kit views.
 */
public abstract class Strings {
    public static int homeKitNameErrorDuplicate = R.string.homeKitNameErrorDuplicate;
    public static int homeKitNameErrorEmpty = R.string.homeKitNameErrorEmpty;
    public static int homeKitNameErrorFirstCharacter = R.string.homeKitNameErrorFirstCharacter;
    public static int homeKitNameErrorGeneric = R.string.homeKitNameErrorGeneric;
    public static int homeKitNameErrorLastCharacter = R.string.homeKitNameErrorLastCharacter;
    public static int homeKitNameErrorNaming = R.string.homeKitNameErrorNaming;
}

package app.ids;

/**
 * String resource ID constants
 */
public abstract class StringIds {
    // String resources
    public static int stringOne = 2131296531;  // 0x7f090113
    /**
     * These three values are not consecutive, so none can be derived from another.
     */
    public static int stringTwo = 2131296862;  // 0x7f09025e
    public static int stringThree = 2131296974;  // 0x7f0902ce
}

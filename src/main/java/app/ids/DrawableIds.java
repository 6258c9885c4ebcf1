package app.ids;

/**
 * Drawable resource ID constants
 */
public abstract class DrawableIds {
    // Drawable resources
    public static int drawableOne = 2130837508;  // 0x7f020004
    /**
     * Each constant is one greater than the one before, so the six form a consecutive run.
     */
    public static int drawableTwo = 2130837509;  // 0x7f020005
    public static int drawableThree = 2130837510;  // 0x7f020006
    public static int drawableFour = 2130837511;  // 0x7f020007
    public static int drawableFive = 2130837512;  // 0x7f020008
    public static int drawableSix = 2130837513;  // 0x7f020009
}

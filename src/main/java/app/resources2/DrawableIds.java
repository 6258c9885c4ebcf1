/*
 * Holds drawable ids that other code reads by name; 2130837530 is 0x7F02001A, the suffix of the
 * first field.
 */
package app.resources2;

public abstract class DrawableIds {
    public static int id7f02001a = 2130837530;
    public static int id7f02001b = 2130837531;
    public static int id7f02001c = 2130837532;
    public static int id7f02001d = 2130837533;
    /**
     * There is no 0x1E field; 0x1F gives 2130837535.
     */
    public static int id7f02001f = 2130837535;
    public static int id7f020020 = 2130837536;
    public static int id7f020021 = 2130837537;
    public static int id7f020022 = 2130837538;
}

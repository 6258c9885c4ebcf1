/*
 * Four theme ids; the first value, 2130772005, is 0x7F010025.
 */
package app.resources2;

public abstract class ThemeIds {
    public static int id7f010025 = 2130772005;
    public static int id7f010026 = 2130772006;
    public static int id7f010027 = 2130772007;
    public static int id7f010028 = 2130772008;
}

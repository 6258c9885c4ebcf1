/*
 * Holds mipmap ids that other code reads by name; 2131230912 equals 0x7F0800C0, matching the first
 * suffix, and 0x163 (355) gives 2131231075 for the last.
 */
package app.resources2;

/**
 * Abstract, so it is never instantiated directly.
 */
public abstract class MipmapIds {
    public static int id7f0800c0 = 2131230912;
    public static int id7f0800d7 = 2131230935;
    public static int id7f08010f = 2131230991;
    public static int id7f08012f = 2131231023;
    public static int id7f080131 = 2131231025;
    public static int id7f08013f = 2131231039;
    public static int id7f080140 = 2131231040;
    public static int id7f080141 = 2131231041;
    public static int id7f08014a = 2131231050;
    public static int id7f08014b = 2131231051;
    public static int id7f08014d = 2131231053;
    public static int id7f080153 = 2131231059;
    public static int id7f080163 = 2131231075;
}

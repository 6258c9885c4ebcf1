/*
 * Holds colour ids as mutable public static ints that other code reads by name, each set from a
 * literal.
 */
package app.resources2;

public abstract class ColorIds {
    /**
     * 0x7F060000 is 2131099648; adding 0x52 (82) gives 2131099730, the value that the hex suffix
     * names.
     */
    public static int id7f060052 = 2131099730;
    public static int id7f06006e = 2131099758;
    public static int id7f060072 = 2131099762;
    public static int id7f060073 = 2131099763;
    public static int id7f060074 = 2131099764;
    public static int id7f060075 = 2131099765;
    public static int id7f0602da = 2131100378;
    public static int id7f0602db = 2131100379;
    public static int id7f0602dc = 2131100380;
    public static int id7f0602dd = 2131100381;
    public static int id7f0602de = 2131100382;
    public static int id7f0602e3 = 2131100387;
    public static int id7f0602ff = 2131100415;
    public static int id7f06031a = 2131100442;
    public static int id7f06031b = 2131100443;
    public static int id7f06031e = 2131100446;
}

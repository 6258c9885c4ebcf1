/*
 * Holds layout ids as public static ints that callers read by name; each is set from a literal.
 * None is final, so reads are not inlined and they see any reassignment.
 */
package app.resources2;

public abstract class LayoutIds {
    /**
     * 0x7F0C0000 is 2131492864; adding 0x68 (104) gives 2131492968, which matches the hex suffix.
     */
    public static int id7f0c0068 = 2131492968;
    public static int id7f0c0069 = 2131492969;
    public static int id7f0c006a = 2131492970;
    public static int id7f0c006c = 2131492972;
    public static int id7f0c006d = 2131492973;
    public static int id7f0c0073 = 2131492979;
    public static int id7f0c0074 = 2131492980;
    public static int id7f0c0075 = 2131492981;
    public static int id7f0c0076 = 2131492982;
    /**
     * The declaration order is not ascending: this lower id, 0x22 (34), comes after 0x76 and gives
     * 2131492898.
     */
    public static int id7f0c0022 = 2131492898;
    public static int id7f0c0024 = 2131492900;
    public static int id7f0c0025 = 2131492901;
    public static int id7f0c0026 = 2131492902;
    public static int id7f0c0027 = 2131492903;
    public static int id7f0c0029 = 2131492905;
    public static int id7f0c002a = 2131492906;
    public static int id7f0c002b = 2131492907;
    public static int id7f0c002c = 2131492908;
    public static int id7f0c002d = 2131492909;
    public static int id7f0c002e = 2131492910;
    public static int id7f0c002f = 2131492911;
    public static int id7f0c0030 = 2131492912;
    public static int id7f0c0049 = 2131492937;
    public static int id7f0c004a = 2131492938;
    public static int id7f0c004b = 2131492939;
    public static int id7f0c004d = 2131492941;
    public static int id7f0c004e = 2131492942;
    public static int id7f0c004f = 2131492943;
    public static int id7f0c005d = 2131492957;
    public static int id7f0c005e = 2131492958;
    public static int id7f0c005f = 2131492959;
    public static int id7f0c0061 = 2131492961;
    public static int id7f0c0063 = 2131492963;
    public static int id7f0c0066 = 2131492966;
    /**
     * The last field, 0x67 (103), gives 2131492967, one below the first field.
     */
    public static int id7f0c0067 = 2131492967;
}

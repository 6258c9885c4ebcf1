/*
 * Integer ids read by name; 2131361794 equals 0x7F0A0002, as the first field's name shows.
 */
package app.resources2;

public abstract class IntegerIds {
    public static int id7f0a0002 = 2131361794;
    public static int id7f0a0029 = 2131361833;
    public static int id7f0a0035 = 2131361845;
}

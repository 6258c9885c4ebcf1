/*
 * Holds style ids as public static int fields that other code reads by name, each set from a
 * literal. Because they are not final, they are not inlined into callers and may be reassigned at
 * run time.
 */
package app.resources2;

public abstract class StyleIds {
    /**
     * 0x7F120000 is 2131886080; adding 0x414 (1044) gives 2131887124, which matches the suffix.
     */
    public static int id7f120414 = 2131887124;
    /**
     * This field is declared after 0x414 though it is smaller: 0x410 gives 2131887120, so
     * neighbouring fields are not in order.
     */
    public static int id7f120410 = 2131887120;
    public static int id7f120415 = 2131887125;
    public static int id7f12041a = 2131887130;
    public static int id7f12041b = 2131887131;
    public static int id7f12041c = 2131887132;
    public static int id7f12041e = 2131887134;
    public static int id7f120421 = 2131887137;
    public static int id7f120422 = 2131887138;
    public static int id7f120423 = 2131887139;
    public static int id7f12043b = 2131887163;
    public static int id7f12043c = 2131887164;
    public static int id7f120446 = 2131887174;
    public static int id7f120447 = 2131887175;
    public static int id7f120448 = 2131887176;
    public static int id7f12045e = 2131887198;
    public static int id7f120466 = 2131887206;
    public static int id7f12046a = 2131887210;
    /**
     * A lower run starts here: 0x121 (289) gives 2131886369, the smallest value in the class.
     */
    public static int id7f120121 = 2131886369;
    public static int id7f120173 = 2131886451;
    public static int id7f1201a1 = 2131886497;
    public static int id7f1201d7 = 2131886551;
    public static int id7f1201e1 = 2131886561;
    public static int id7f120206 = 2131886598;
    public static int id7f1202fd = 2131886845;
    /**
     * 0x33E to 0x344 run consecutively, from 2131886910 to 2131886916.
     */
    public static int id7f12033e = 2131886910;
    public static int id7f12033f = 2131886911;
    public static int id7f120340 = 2131886912;
    public static int id7f120341 = 2131886913;
    public static int id7f120342 = 2131886914;
    public static int id7f120343 = 2131886915;
    public static int id7f120344 = 2131886916;
    public static int id7f120346 = 2131886918;
    public static int id7f120347 = 2131886919;
    public static int id7f120348 = 2131886920;
    public static int id7f120359 = 2131886937;
    public static int id7f120385 = 2131886981;
    public static int id7f1203cc = 2131887052;
    public static int id7f1203ce = 2131887054;
    public static int id7f1203d1 = 2131887057;
    public static int id7f1203f9 = 2131887097;
    public static int id7f1203fa = 2131887098;
    public static int id7f120402 = 2131887106;
    /**
     * Last field: 0x40E is 1038, so 2131886080 + 1038 = 2131887118.
     */
    public static int id7f12040e = 2131887118;
}

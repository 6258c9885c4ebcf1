/*
 * Holds attribute ID arrays and index constants that point into two of them. The D index fields 0
 * to 2 cover all three entries of attrsGroupD, and the H fields 0 and 1 cover both entries of
 * attrsGroupH. All fields are public and not final, so any caller can reassign them.
 */
package app.ids;

/**
 * Styleable attribute IDs and values
 */
public abstract class StyleableAttrs {
    // Attribute indices
    public static int attrsGroupDIndex0 = 0;
    public static int attrsGroupDIndex1 = 1;
    public static int attrsGroupDIndex2 = 2;
    /**
     * Index 1 here picks attrsGroupH's second entry, the same ID as attrsGroupD's third entry.
     */
    public static int attrsGroupHIndex0 = 0;
    public static int attrsGroupHIndex1 = 1;

    // Attribute groups
    public static int[] attrsGroupA = {
        16843173,
        16843551,
        16844359,
        2130968620,
        2130969175
    };

    public static int[] attrsGroupB = {
        2130969067,
        2130969068,
        2130969069,
        2130969070,
        2130969071,
        2130969072,
        2130969073
    };

    public static int[] attrsGroupC = {
        16844082,
        16844083,
        16844095,
        16844143,
        16844144,
        2130969065,
        2130969074,
        2130969075,
        2130969076,
        2130969744
    };

    public static int[] attrsGroupD = {
        16842755,
        16842960,
        16842961
    };

    public static int[] attrsGroupH = {
        16842755,
        16842961
    };

    public static int[] attrsGroupK = {
        16843165,
        16843166,
        16843169,
        16843170,
        16843171,
        16843172,
        16843265,
        16843275,
        16844048,
        16844049,
        16844050,
        16844051
    };

    /**
     * Its first entry repeats the first entry of attrsGroupA.
     */
    public static int[] attrsGroupL = {
        16843173,
        16844052
    };
}

package com.ixralin.doorentrytouch;

// Raw resource ids; each field name carries its id in hex.
public abstract class StringIds {
    /**
     * 0x7f0c0097 = 2130706432 + 786432 (0x0c0000) + 151 = 2131493015.
     */
    public static int string7f0c0097 = 2131493015;
    public static int string7f0c0098 = 2131493016;
    public static int string7f0c0099 = 2131493017;
    public static int string7f0c009a = 2131493018;
    public static int string7f0c009b = 2131493019;
    public static int string7f0c009c = 2131493020;
    public static int string7f0c009d = 2131493021;
    public static int string7f0c009e = 2131493022;
    public static int string7f0c009f = 2131493023;
    public static int string7f0c00a0 = 2131493024;
    public static int string7f0c00a1 = 2131493025;
    public static int string7f0c00a2 = 2131493026;
    public static int string7f0c00a3 = 2131493027;
    public static int string7f0c00a4 = 2131493028;
    public static int string7f0c00a5 = 2131493029;
    public static int string7f0c00a6 = 2131493030;
    public static int string7f0c00a7 = 2131493031;
    public static int string7f0c00a8 = 2131493032;
    public static int string7f0c00a9 = 2131493033;
    public static int string7f0c00aa = 2131493034;
    /**
     * Entries 0x00ab and 0x00ac are absent, so this run is not contiguous. A string id cannot be
     * computed as the first id plus an index.
     */
    public static int string7f0c00ad = 2131493037;
    public static int string7f0c00ae = 2131493038;
    public static int string7f0c00af = 2131493039;
    public static int string7f0c00b7 = 2131493047;
    public static int string7f0c00b8 = 2131493048;
    public static int string7f0c00ba = 2131493050;
    /**
     * 0x0031 and 0x0035 to 0x003c are declared after 0x00ba, out of numeric order; 0x7f0c0031 =
     * 2131492913. Declaration order says nothing about value order.
     */
    public static int string7f0c0031 = 2131492913;
    public static int string7f0c00be = 2131493054;
    public static int string7f0c0035 = 2131492917;
    public static int string7f0c0036 = 2131492918;
    public static int string7f0c0037 = 2131492919;
    public static int string7f0c0038 = 2131492920;
    public static int string7f0c0039 = 2131492921;
    public static int string7f0c003a = 2131492922;
    public static int string7f0c003b = 2131492923;
    public static int string7f0c003c = 2131492924;
    public static int string7f0c0086 = 2131492998;
    public static int string7f0c0087 = 2131492999;
    public static int string7f0c0088 = 2131493000;
    public static int string7f0c0089 = 2131493001;
    public static int string7f0c008a = 2131493002;
    public static int string7f0c008b = 2131493003;
    public static int string7f0c008c = 2131493004;
    public static int string7f0c008d = 2131493005;
    public static int string7f0c008e = 2131493006;
    public static int string7f0c008f = 2131493007;
    public static int string7f0c0090 = 2131493008;
    public static int string7f0c0091 = 2131493009;
    public static int string7f0c0092 = 2131493010;
    public static int string7f0c0093 = 2131493011;
    public static int string7f0c0094 = 2131493012;
    public static int string7f0c0095 = 2131493013;
    public static int string7f0c0096 = 2131493014;
}

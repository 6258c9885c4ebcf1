/*
 * Groups attribute ids as public static int fields that other code reads by name; the class has no
 * methods and holds nothing else. Every field is set from a literal, so the order of declarations
 * has no effect on any value. The fields are not final, so they are not compile-time constants:
 * javac does not copy them into callers, each read goes through the field, and any code can
 * reassign one.
 */
package app.resources2;

/**
 * Declared abstract, so it cannot be created with new; it only holds the static fields.
 */
public abstract class AttrIds {
    /**
     * The hex suffix of the name matches the value: 0x7F040000 is 2130968576, and adding 0x1AF
     * (431) gives 2130969007.
     */
    public static int id7f0401af = 2130969007;
    public static int id7f040438 = 2130969656;
    public static int id7f0401d3 = 2130969043;
    public static int id7f040443 = 2130969667;
    public static int id7f040229 = 2130969129;
    public static int id7f040446 = 2130969670;
    public static int id7f04022a = 2130969130;
    public static int id7f040472 = 2130969714;
    public static int id7f0402a9 = 2130969257;
    public static int id7f040476 = 2130969718;
    /**
     * Consecutive hex suffixes give consecutive decimal values: 0x2C8 and 0x2C9 become 2130969288
     * and 2130969289.
     */
    public static int id7f0402c8 = 2130969288;
    public static int id7f0402c9 = 2130969289;
    public static int id7f0402cc = 2130969292;
    public static int id7f0402d6 = 2130969302;
    public static int id7f0402d7 = 2130969303;
    public static int id7f0402dc = 2130969308;
    public static int id7f0402de = 2130969310;
    public static int id7f0402e1 = 2130969313;
    public static int id7f0402e6 = 2130969318;
    public static int id7f0402e8 = 2130969320;
    public static int id7f0402eb = 2130969323;
    public static int id7f0402ec = 2130969324;
    public static int id7f04031b = 2130969371;
    public static int id7f04031e = 2130969374;
    public static int id7f04031f = 2130969375;
    public static int id7f040321 = 2130969377;
    public static int id7f040322 = 2130969378;
    public static int id7f040323 = 2130969379;
    public static int id7f040324 = 2130969380;
    public static int id7f040325 = 2130969381;
    public static int id7f040329 = 2130969385;
    /**
     * Values are not declared in ascending order, so code must not assume that neighbouring fields
     * hold neighbouring ids; here 2130968576 plus 0x33 (51) gives 2130968627.
     */
    public static int id7f040033 = 2130968627;
    public static int id7f04032a = 2130969386;
    public static int id7f04003a = 2130968634;
    public static int id7f04032b = 2130969387;
    public static int id7f040053 = 2130968659;
    public static int id7f04032d = 2130969389;
    public static int id7f040071 = 2130968689;
    public static int id7f04032e = 2130969390;
    public static int id7f040073 = 2130968691;
    public static int id7f040330 = 2130969392;
    public static int id7f040075 = 2130968693;
    public static int id7f040331 = 2130969393;
    public static int id7f040076 = 2130968694;
    public static int id7f040340 = 2130969408;
    public static int id7f0400a2 = 2130968738;
    public static int id7f040341 = 2130969409;
    public static int id7f0400b1 = 2130968753;
    public static int id7f040344 = 2130969412;
    public static int id7f0400c0 = 2130968768;
    public static int id7f04037c = 2130969468;
    public static int id7f0400c4 = 2130968772;
    public static int id7f0403ba = 2130969530;
    public static int id7f0400dc = 2130968796;
    public static int id7f0403bb = 2130969531;
    public static int id7f0400e2 = 2130968802;
    public static int id7f0403bc = 2130969532;
    public static int id7f0400e3 = 2130968803;
    public static int id7f0403bd = 2130969533;
    public static int id7f0400e5 = 2130968805;
    public static int id7f0403ce = 2130969550;
    public static int id7f0400e7 = 2130968807;
    public static int id7f0403cf = 2130969551;
    public static int id7f0400f5 = 2130968821;
    public static int id7f0403d0 = 2130969552;
    public static int id7f0400f7 = 2130968823;
    public static int id7f0403d1 = 2130969553;
    public static int id7f0400fe = 2130968830;
    public static int id7f0403d2 = 2130969554;
    public static int id7f040105 = 2130968837;
    public static int id7f0403d3 = 2130969555;
    public static int id7f04010c = 2130968844;
    public static int id7f0403d4 = 2130969556;
    public static int id7f04010e = 2130968846;
    public static int id7f0403d5 = 2130969557;
    public static int id7f040184 = 2130968964;
    public static int id7f0403ed = 2130969581;
    public static int id7f040186 = 2130968966;
    public static int id7f040408 = 2130969608;
    public static int id7f040187 = 2130968967;
    public static int id7f040419 = 2130969625;
    public static int id7f040188 = 2130968968;
    /**
     * Every value here is below 2147483647, so each one is positive as a Java int; this one is
     * 2130968576 + 0x42B (1067) = 2130969643.
     */
    public static int id7f04042b = 2130969643;
}

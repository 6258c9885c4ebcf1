/*
 * Holds view ids as public static int fields that callers read by name. All but the last field are
 * set from literals, such as 2131296685 for 0x7F0901AD; the last copies its value from R.id
 * instead. None is final, so javac inlines none of them, and any code may change them.
 */
package app.resources2;

import com.ixralin.doorentrytouch.R;

/**
 * Abstract, which blocks direct instantiation; all of its members are static.
 */
public abstract class ViewIds {
    /**
     * 0x7F090000 is 2131296256; adding 0x1AD (429) gives 2131296685.
     */
    public static int id7f0901ad = 2131296685;
    public static int id7f0901b0 = 2131296688;
    public static int id7f0901b1 = 2131296689;
    public static int id7f0901b2 = 2131296690;
    public static int id7f0901b3 = 2131296691;
    public static int id7f0901b7 = 2131296695;
    public static int id7f0901b9 = 2131296697;
    public static int id7f0901ba = 2131296698;
    public static int id7f0901bb = 2131296699;
    public static int id7f0901bc = 2131296700;
    public static int id7f0901bd = 2131296701;
    /**
     * 0x1C1 to 0x1C6 run consecutively, from 2131296705 to 2131296710.
     */
    public static int id7f0901c1 = 2131296705;
    public static int id7f0901c2 = 2131296706;
    public static int id7f0901c3 = 2131296707;
    public static int id7f0901c4 = 2131296708;
    public static int id7f0901c5 = 2131296709;
    public static int id7f0901c6 = 2131296710;
    public static int id7f0901de = 2131296734;
    public static int id7f0901df = 2131296735;
    public static int id7f0901e0 = 2131296736;
    public static int id7f0901e1 = 2131296737;
    public static int id7f0901e2 = 2131296738;
    public static int id7f0901e3 = 2131296739;
    public static int id7f0901e4 = 2131296740;
    public static int id7f0901e5 = 2131296741;
    public static int id7f0901e6 = 2131296742;
    /**
     * Lower suffixes begin to alternate with higher ones here: 0x9C is 156, which gives
     * 2131296412.
     */
    public static int id7f09009c = 2131296412;
    public static int id7f0901e7 = 2131296743;
    public static int id7f0900a7 = 2131296423;
    public static int id7f0901e8 = 2131296744;
    public static int id7f0900a9 = 2131296425;
    public static int id7f0901e9 = 2131296745;
    public static int id7f0900b0 = 2131296432;
    public static int id7f0901ea = 2131296746;
    public static int id7f0900ce = 2131296462;
    public static int id7f0901eb = 2131296747;
    public static int id7f0900cf = 2131296463;
    public static int id7f090227 = 2131296807;
    public static int id7f090114 = 2131296532;
    public static int id7f09023e = 2131296830;
    public static int id7f090153 = 2131296595;
    public static int id7f090259 = 2131296857;
    public static int id7f090183 = 2131296643;
    public static int id7f09025a = 2131296858;
    public static int id7f090184 = 2131296644;
    public static int id7f09028f = 2131296911;
    public static int id7f090185 = 2131296645;
    public static int id7f090290 = 2131296912;
    public static int id7f090188 = 2131296648;
    public static int id7f090296 = 2131296918;
    public static int id7f09018a = 2131296650;
    public static int id7f090297 = 2131296919;
    public static int id7f09018b = 2131296651;
    public static int id7f090298 = 2131296920;
    public static int id7f09018d = 2131296653;
    public static int id7f090299 = 2131296921;
    public static int id7f090194 = 2131296660;
    public static int id7f09029a = 2131296922;
    public static int id7f0901a1 = 2131296673;
    public static int id7f09029b = 2131296923;
    public static int id7f0901a3 = 2131296675;
    public static int id7f0902b4 = 2131296948;
    public static int id7f0901a4 = 2131296676;
    /**
     * 0x2C5 is 709, so 2131296256 + 709 = 2131296965, the largest literal in the class.
     */
    public static int id7f0902c5 = 2131296965;
    public static int id7f0901a5 = 2131296677;
    public static int id7f0901a6 = 2131296678;
    public static int id7f0901a8 = 2131296680;
    public static int id7f0901a9 = 2131296681;
    public static int id7f0901aa = 2131296682;
    public static int id7f0901ab = 2131296683;
    public static int id7f0901ac = 2131296684;
    /**
     * This is the only field not set from a literal: it copies R.id.childrenAlphaTag when ViewIds
     * is initialised, so it holds whatever value that R field has rather than a fixed number.
     */
    public static int childrenAlphaTag = R.id.childrenAlphaTag;
}

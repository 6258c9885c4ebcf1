package com.ixralin.doorentrytouch;

// Raw resource ids; each field name carries its id in hex.
public abstract class ViewIds {
    /**
     * Android ids pack package, type and entry as 0xPPTTEEEE. Here every id is 0x7f090000
     * (2131296256) plus a 16-bit entry, so 0x0086 gives 2131296390. The fields are static but not
     * final: any class can reassign one at run time, and none is a compile-time constant, so none
     * can be a switch case label. Match views with if/else comparisons on the current field value.
     * A name and its value must change together, or lookups reach a different view.
     */
    public static int view7f090086 = 2131296390;
    public static int view7f090129 = 2131296553;
    public static int view7f090203 = 2131296771;
    public static int view7f0902ca = 2131296970;
    /**
     * Fields are declared in interleaved runs (0x0086, 0x0129, 0x0203, 0x02ca, then 0x0087, 0x012a
     * and so on). The order carries no meaning, and neighbouring fields are not neighbouring ids.
     */
    public static int view7f090087 = 2131296391;
    public static int view7f09012a = 2131296554;
    public static int view7f090204 = 2131296772;
    public static int view7f0902cf = 2131296975;
    public static int view7f090088 = 2131296392;
    public static int view7f09012b = 2131296555;
    public static int view7f090208 = 2131296776;
    public static int view7f0902d0 = 2131296976;
    public static int view7f090089 = 2131296393;
    public static int view7f09012c = 2131296556;
    public static int view7f090209 = 2131296777;
    public static int view7f0902d1 = 2131296977;
    public static int view7f09008a = 2131296394;
    public static int view7f09012f = 2131296559;
    public static int view7f09020a = 2131296778;
    public static int view7f0902d2 = 2131296978;
    public static int view7f09008b = 2131296395;
    public static int view7f090135 = 2131296565;
    public static int view7f09020d = 2131296781;
    public static int view7f0902d9 = 2131296985;
    public static int view7f09008c = 2131296396;
    public static int view7f090136 = 2131296566;
    public static int view7f090210 = 2131296784;
    /**
     * 0x02da is the largest entry: 2131296256 + 730 = 2131296986. Every id here stays within
     * 0x7f090000 to 0x7f09ffff.
     */
    public static int view7f0902da = 2131296986;
    public static int view7f09008d = 2131296397;
    public static int view7f090137 = 2131296567;
    public static int view7f090211 = 2131296785;
    public static int view7f09008e = 2131296398;
    public static int view7f090138 = 2131296568;
    public static int view7f090212 = 2131296786;
    public static int view7f09008f = 2131296399;
    public static int view7f090139 = 2131296569;
    public static int view7f090213 = 2131296787;
    public static int view7f090090 = 2131296400;
    public static int view7f09013a = 2131296570;
    public static int view7f090214 = 2131296788;
    public static int view7f090091 = 2131296401;
    public static int view7f09013b = 2131296571;
    public static int view7f090215 = 2131296789;
    public static int view7f090094 = 2131296404;
    public static int view7f09013c = 2131296572;
    public static int view7f090216 = 2131296790;
    public static int view7f090095 = 2131296405;
    public static int view7f09013d = 2131296573;
    public static int view7f090217 = 2131296791;
    public static int view7f090097 = 2131296407;
    public static int view7f09013e = 2131296574;
    public static int view7f090218 = 2131296792;
    public static int view7f090098 = 2131296408;
    public static int view7f09013f = 2131296575;
    public static int view7f090219 = 2131296793;
    public static int view7f090099 = 2131296409;
    public static int view7f090140 = 2131296576;
    public static int view7f09021a = 2131296794;
    public static int view7f09009a = 2131296410;
    public static int view7f090141 = 2131296577;
    public static int view7f09021b = 2131296795;
    public static int view7f09009d = 2131296413;
    public static int view7f09014d = 2131296589;
    public static int view7f09021c = 2131296796;
    public static int view7f0900b2 = 2131296434;
    public static int view7f09014f = 2131296591;
    public static int view7f09021f = 2131296799;
    public static int view7f0900b5 = 2131296437;
    public static int view7f090150 = 2131296592;
    public static int view7f090243 = 2131296835;
    public static int view7f0900bb = 2131296443;
    public static int view7f090151 = 2131296593;
    public static int view7f090253 = 2131296851;
    public static int view7f0900bd = 2131296445;
    public static int view7f090152 = 2131296594;
    public static int view7f090254 = 2131296852;
    public static int view7f0900be = 2131296446;
    public static int view7f090154 = 2131296596;
    public static int view7f090255 = 2131296853;
    public static int view7f0900c4 = 2131296452;
    public static int view7f090156 = 2131296598;
    public static int view7f090256 = 2131296854;
    public static int view7f0900c9 = 2131296457;
    public static int view7f090159 = 2131296601;
    public static int view7f090257 = 2131296855;
    /**
     * 0x0032 is the smallest entry, declared midway through the list: 2131296256 + 50 =
     * 2131296306.
     */
    public static int view7f090032 = 2131296306;
    public static int view7f0900cb = 2131296459;
    public static int view7f09015a = 2131296602;
    public static int view7f090258 = 2131296856;
    public static int view7f090034 = 2131296308;
    public static int view7f0900de = 2131296478;
    public static int view7f09015b = 2131296603;
    public static int view7f09025f = 2131296863;
    public static int view7f090045 = 2131296325;
    public static int view7f0900df = 2131296479;
    public static int view7f09015e = 2131296606;
    public static int view7f090274 = 2131296884;
    public static int view7f090047 = 2131296327;
    public static int view7f0900e0 = 2131296480;
    public static int view7f090161 = 2131296609;
    public static int view7f090283 = 2131296899;
    public static int view7f090049 = 2131296329;
    public static int view7f0900e5 = 2131296485;
    public static int view7f090163 = 2131296611;
    public static int view7f090286 = 2131296902;
    public static int view7f090054 = 2131296340;
    public static int view7f0900e6 = 2131296486;
    public static int view7f090164 = 2131296612;
    public static int view7f090287 = 2131296903;
    public static int view7f09005b = 2131296347;
    public static int view7f0900e7 = 2131296487;
    public static int view7f090165 = 2131296613;
    public static int view7f09028c = 2131296908;
    public static int view7f09005c = 2131296348;
    public static int view7f0900e8 = 2131296488;
    public static int view7f090166 = 2131296614;
    public static int view7f09028d = 2131296909;
    public static int view7f09006b = 2131296363;
    public static int view7f0900e9 = 2131296489;
    public static int view7f09016c = 2131296620;
    public static int view7f09028e = 2131296910;
    public static int view7f090075 = 2131296373;
    public static int view7f0900ea = 2131296490;
    public static int view7f090179 = 2131296633;
    public static int view7f090295 = 2131296917;
    public static int view7f090076 = 2131296374;
    public static int view7f0900eb = 2131296491;
    public static int view7f09019e = 2131296670;
    public static int view7f09029d = 2131296925;
    public static int view7f090077 = 2131296375;
    public static int view7f0900ec = 2131296492;
    public static int view7f0901c0 = 2131296704;
    public static int view7f09029e = 2131296926;
    public static int view7f090078 = 2131296376;
    public static int view7f0900ed = 2131296493;
    public static int view7f0901c9 = 2131296713;
    public static int view7f09029f = 2131296927;
    public static int view7f090079 = 2131296377;
    public static int view7f0900ee = 2131296494;
    public static int view7f0901cc = 2131296716;
    public static int view7f0902af = 2131296943;
    public static int view7f09007a = 2131296378;
    public static int view7f0900f3 = 2131296499;
    public static int view7f0901cd = 2131296717;
    public static int view7f0902b0 = 2131296944;
    public static int view7f09007b = 2131296379;
    public static int view7f0900fc = 2131296508;
    public static int view7f0901cf = 2131296719;
    public static int view7f0902b2 = 2131296946;
    public static int view7f09007c = 2131296380;
    public static int view7f0900fd = 2131296509;
    public static int view7f0901d0 = 2131296720;
    public static int view7f0902b7 = 2131296951;
    public static int view7f09007d = 2131296381;
    public static int view7f0900fe = 2131296510;
    public static int view7f0901d2 = 2131296722;
    public static int view7f0902b8 = 2131296952;
    public static int view7f09007e = 2131296382;
    public static int view7f0900ff = 2131296511;
    public static int view7f0901d3 = 2131296723;
    public static int view7f0902bb = 2131296955;
    public static int view7f09007f = 2131296383;
    public static int view7f090103 = 2131296515;
    public static int view7f0901d7 = 2131296727;
    public static int view7f0902bc = 2131296956;
    public static int view7f090080 = 2131296384;
    public static int view7f090112 = 2131296530;
    public static int view7f0901ec = 2131296748;
    public static int view7f0902bd = 2131296957;
    public static int view7f090081 = 2131296385;
    public static int view7f090115 = 2131296533;
    public static int view7f0901f1 = 2131296753;
    public static int view7f0902be = 2131296958;
    public static int view7f090082 = 2131296386;
    public static int view7f09011b = 2131296539;
    public static int view7f0901f2 = 2131296754;
    public static int view7f0902bf = 2131296959;
    public static int view7f090083 = 2131296387;
    public static int view7f090126 = 2131296550;
    public static int view7f0901f4 = 2131296756;
    public static int view7f0902c0 = 2131296960;
    public static int view7f090084 = 2131296388;
    public static int view7f090127 = 2131296551;
    public static int view7f0901fa = 2131296762;
    public static int view7f0902c1 = 2131296961;
    public static int view7f090085 = 2131296389;
    public static int view7f090128 = 2131296552;
    public static int view7f090202 = 2131296770;
    public static int view7f0902c2 = 2131296962;
}

/*
 * Holds dimension ids as public static int fields that other code reads by name; there are no
 * methods. Every field starts from a literal, so the order of declarations, which partly
 * alternates between low and high suffixes, does not affect any value. Because the fields are not
 * final, they are not compile-time constants, so callers read them at run time and would see any
 * reassignment.
 */
package app.resources2;

/**
 * Abstract only to block direct instantiation; nothing in it needs an instance.
 */
public abstract class DimenIds {
    /**
     * The hex suffix equals the value: 0x7F070000 is 2131165184, and adding 0xE6 (230) makes
     * 2131165414.
     */
    public static int id7f0700e6 = 2131165414;
    /**
     * This is the high partner of the previous field: 0x2EA is 746, which gives 2131165930.
     */
    public static int id7f0702ea = 2131165930;
    public static int id7f0700f5 = 2131165429;
    public static int id7f0702eb = 2131165931;
    public static int id7f070118 = 2131165464;
    public static int id7f0702f6 = 2131165942;
    public static int id7f07011a = 2131165466;
    public static int id7f0702f8 = 2131165944;
    public static int id7f07011c = 2131165468;
    public static int id7f0702fd = 2131165949;
    public static int id7f07011d = 2131165469;
    public static int id7f070302 = 2131165954;
    /**
     * 0x17A is 378, so the value is 2131165562; the ids are sparse, with gaps between suffixes
     * such as 0x11D and 0x17A.
     */
    public static int id7f07017a = 2131165562;
    public static int id7f070308 = 2131165960;
    public static int id7f0701e4 = 2131165668;
    public static int id7f07030b = 2131165963;
    public static int id7f0701f6 = 2131165686;
    public static int id7f07030d = 2131165965;
    public static int id7f0701f8 = 2131165688;
    public static int id7f070311 = 2131165969;
    public static int id7f070200 = 2131165696;
    public static int id7f070312 = 2131165970;
    public static int id7f070201 = 2131165697;
    public static int id7f070313 = 2131165971;
    public static int id7f070204 = 2131165700;
    public static int id7f070314 = 2131165972;
    public static int id7f070207 = 2131165703;
    public static int id7f070315 = 2131165973;
    /**
     * 0x24C, 0x24D and 0x24E give 2131165772, 2131165773 and 2131165774.
     */
    public static int id7f07024c = 2131165772;
    public static int id7f070317 = 2131165975;
    public static int id7f07024d = 2131165773;
    public static int id7f07031d = 2131165981;
    public static int id7f07024e = 2131165774;
    public static int id7f070324 = 2131165988;
    public static int id7f070254 = 2131165780;
    public static int id7f070325 = 2131165989;
    public static int id7f070257 = 2131165783;
    public static int id7f070326 = 2131165990;
    public static int id7f07025c = 2131165788;
    public static int id7f070327 = 2131165991;
    public static int id7f07025d = 2131165789;
    public static int id7f07032c = 2131165996;
    /**
     * From here several fields have no high partner: 0x25E through 0x262 give 2131165790 to
     * 2131165794, each one apart.
     */
    public static int id7f07025e = 2131165790;
    public static int id7f07025f = 2131165791;
    public static int id7f070260 = 2131165792;
    public static int id7f070261 = 2131165793;
    public static int id7f070262 = 2131165794;
    /**
     * The lower run resumes: 0x68 is 104, so 2131165184 + 104 = 2131165288, the smallest value in
     * the class.
     */
    public static int id7f070068 = 2131165288;
    public static int id7f070263 = 2131165795;
    public static int id7f070069 = 2131165289;
    public static int id7f070264 = 2131165796;
    public static int id7f07006a = 2131165290;
    public static int id7f070265 = 2131165797;
    public static int id7f07006f = 2131165295;
    public static int id7f070269 = 2131165801;
    public static int id7f070070 = 2131165296;
    public static int id7f07026a = 2131165802;
    public static int id7f070072 = 2131165298;
    public static int id7f070272 = 2131165810;
    public static int id7f070073 = 2131165299;
    public static int id7f070273 = 2131165811;
    public static int id7f070077 = 2131165303;
    public static int id7f070275 = 2131165813;
    public static int id7f07007b = 2131165307;
    public static int id7f07027a = 2131165818;
    public static int id7f07007c = 2131165308;
    public static int id7f07027b = 2131165819;
    public static int id7f070081 = 2131165313;
    public static int id7f07029b = 2131165851;
    public static int id7f070087 = 2131165319;
    public static int id7f07029c = 2131165852;
    public static int id7f070090 = 2131165328;
    public static int id7f07029e = 2131165854;
    public static int id7f070091 = 2131165329;
    public static int id7f0702a2 = 2131165858;
    public static int id7f070094 = 2131165332;
    public static int id7f0702a3 = 2131165859;
    public static int id7f070096 = 2131165334;
    public static int id7f0702a4 = 2131165860;
    public static int id7f070097 = 2131165335;
    public static int id7f0702af = 2131165871;
    /**
     * 0xD7 is 215, which gives 2131165399; the following low fields, 0xD8 to 0xDD, each add one
     * more.
     */
    public static int id7f0700d7 = 2131165399;
    public static int id7f0702b0 = 2131165872;
    public static int id7f0700d8 = 2131165400;
    public static int id7f0702b1 = 2131165873;
    public static int id7f0700d9 = 2131165401;
    public static int id7f0702b2 = 2131165874;
    public static int id7f0700da = 2131165402;
    public static int id7f0702b3 = 2131165875;
    public static int id7f0700db = 2131165403;
    public static int id7f0702b4 = 2131165876;
    public static int id7f0700dc = 2131165404;
    public static int id7f0702ca = 2131165898;
    public static int id7f0700dd = 2131165405;
    public static int id7f0702cc = 2131165900;
    public static int id7f0700e0 = 2131165408;
    public static int id7f0702de = 2131165918;
    public static int id7f0700e4 = 2131165412;
    /**
     * Last field: 0x2E9 is 745, so 2131165184 + 745 = 2131165929; all values lie between
     * 2131165288 and 2131165996.
     */
    public static int id7f0702e9 = 2131165929;
}

/*
 * Holds string ids as public static int fields read by name, with no methods. Each field is set
 * from a literal, so reordering the declarations changes nothing. The fields are not final, so
 * javac does not inline them; readers fetch the current value, which other code may overwrite.
 */
package app.resources2;

public abstract class StringIds {
    /**
     * 0x7F110000 is 2131820544; adding 0x50A (1290) gives 2131821834, the hex in the name.
     */
    public static int id7f11050a = 2131821834;
    public static int id7f11050b = 2131821835;
    public static int id7f11050c = 2131821836;
    public static int id7f11050d = 2131821837;
    public static int id7f11050e = 2131821838;
    public static int id7f11050f = 2131821839;
    public static int id7f110510 = 2131821840;
    public static int id7f110511 = 2131821841;
    public static int id7f110512 = 2131821842;
    public static int id7f110513 = 2131821843;
    public static int id7f110514 = 2131821844;
    public static int id7f110515 = 2131821845;
    public static int id7f110516 = 2131821846;
    /**
     * The suffixes skip 0x517 and 0x519, so the values jump by two here, from 2131821846 to
     * 2131821848 to 2131821850.
     */
    public static int id7f110518 = 2131821848;
    public static int id7f11051a = 2131821850;
    public static int id7f11051e = 2131821854;
    public static int id7f11051f = 2131821855;
    public static int id7f110520 = 2131821856;
    public static int id7f110521 = 2131821857;
    public static int id7f110522 = 2131821858;
    public static int id7f110523 = 2131821859;
    public static int id7f110524 = 2131821860;
    public static int id7f110525 = 2131821861;
    public static int id7f11058a = 2131821962;
    /**
     * 0x611 is 1553, so this field holds 2131822097, the largest value in the class.
     */
    public static int id7f110611 = 2131822097;
    /**
     * The order drops back to a lower suffix: 0x33A (826) gives 2131821370.
     */
    public static int id7f11033a = 2131821370;
    public static int id7f11033b = 2131821371;
    public static int id7f11033c = 2131821372;
    public static int id7f11033d = 2131821373;
    public static int id7f11036f = 2131821423;
    public static int id7f110370 = 2131821424;
    public static int id7f110371 = 2131821425;
    public static int id7f110375 = 2131821431;
    public static int id7f1103e2 = 2131821540;
    public static int id7f1103f3 = 2131821557;
    public static int id7f11048c = 2131821710;
    public static int id7f1104a7 = 2131821737;
    public static int id7f1104d0 = 2131821778;
    public static int id7f1104d1 = 2131821779;
    public static int id7f1104d2 = 2131821780;
    public static int id7f1104f2 = 2131821810;
    public static int id7f1104fb = 2131821819;
    public static int id7f1104fc = 2131821820;
    public static int id7f1104fd = 2131821821;
    public static int id7f1104fe = 2131821822;
    public static int id7f1104ff = 2131821823;
    public static int id7f110500 = 2131821824;
    public static int id7f110503 = 2131821827;
    public static int id7f110504 = 2131821828;
    public static int id7f110505 = 2131821829;
    public static int id7f110508 = 2131821832;
}

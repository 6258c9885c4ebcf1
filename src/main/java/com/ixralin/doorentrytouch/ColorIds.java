/*
 * Maps names to resource ids: first a block of fixed literal color ids, then fields read from R
 * when the class initializes. No field is final, so none is a constant expression or usable as a
 * switch case label.
 */
package com.ixralin.doorentrytouch;

// Raw resource ids; each field name carries its id in hex.
public abstract class ColorIds {
    /**
     * Each literal equals the hex in its name, e.g. 2131099677 is 0x7f06001d. It stays correct
     * only while the resource build keeps issuing that same id.
     */
    public static int color7f06001d = 2131099677;
    public static int color7f06001e = 2131099678;
    public static int color7f060025 = 2131099685;
    public static int color7f06007d = 2131099773;
    public static int color7f06007e = 2131099774;
    public static int color7f060082 = 2131099778;
    public static int color7f060083 = 2131099779;
    public static int color7f060084 = 2131099780;
    public static int color7f060085 = 2131099781;
    public static int color7f060086 = 2131099782;
    public static int color7f060087 = 2131099783;
    public static int color7f06008b = 2131099787;
    public static int color7f06033c = 2131100476;
    public static int color7f06033e = 2131100478;
    public static int activationIdle = R.color.activationIdle;
    public static int activationPressed = R.color.activationPressed;
    public static int aswmBackground = R.color.aswmBackground;
    /**
     * This field and the next hold R.drawable ids, so they must be resolved as drawables, never
     * through a color lookup.
     */
    public static int editBackground = R.drawable.bg_edit;
    public static int editErrorBackground = R.drawable.bg_edit_error;
    public static int messageUnwatched = R.color.messageUnwatched;
    public static int messageWatched = R.color.messageWatched;
    public static int ratingBackground = R.color.ratingBackground;
    public static int separatorColor = R.color.separatorColor;
}

/*
 * Holds resource ids in public, non-final static ints: five fixed literals, then four ids taken
 * from android.R.anim's fade animations.
 */
package com.ixralin.doorentrytouch;

// Raw resource ids; each field name carries its id in hex.
public abstract class AttrIds {
    public static int attr7f01001e = 2130771998;
    public static int attr7f01001f = 2130771999;
    public static int attr7f010020 = 2130772000;
    public static int attr7f010021 = 2130772001;
    public static int attr7f010022 = 2130772002;
    /**
     * attrLowerd holds this same value, and attrLowere holds attrLowerc's, so an id comparison
     * cannot tell either pair apart.
     */
    public static int attrLowerb = android.R.anim.fade_in;
    public static int attrLowerc = android.R.anim.fade_out;
    public static int attrLowerd = android.R.anim.fade_in;
    public static int attrLowere = android.R.anim.fade_out;
}

package com.ixralin.doorentrytouch;

// Raw resource ids; each field name carries its id in hex.
public abstract class StyleIds {
    /**
     * Type byte 0x10: 2130706432 + 1048576 + 1 = 2131755009.
     */
    public static int style7f100001 = 2131755009;
    public static int style7f100002 = 2131755010;
    public static int style7f100003 = 2131755011;
    public static int style7f100004 = 2131755012;
    public static int style7f100005 = 2131755013;
    public static int style7f100006 = 2131755014;
}

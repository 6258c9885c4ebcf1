package com.ixralin.doorentrytouch;

// Raw resource ids; each field name carries its id in hex.
public abstract class LayoutIds {
    /**
     * Entry 0x0000 still yields a nonzero id: 0x7f030000 = 2130903040.
     */
    public static int layout7f030000 = 2130903040;
}

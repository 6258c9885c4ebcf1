/*
 * Maps wind speed units to codes 0 to 4, with Unknown as -1; value() returns the code and
 * toString() prints it, so Beaufort prints 3.
 */
package app.user;

import json.adapters.ValueHolder;

/**
 * Wind speed measurement unit.
 */
public enum WindUnit implements ValueHolder {
    KpH(0),
    MpH(1),
    MS(2),
    Beaufort(3),
    Knot(4),
    Unknown(-1);

    private int code;

    WindUnit(int mCode) {
        code = mCode;
    }

    @Override
    public Integer value(){
        return code;
    }

    @Override
    public String toString() {
        return Integer.toString(code);
    }
}

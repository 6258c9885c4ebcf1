/*
 * Lists pressure units with codes 0 to 2 plus -1 for Unknown, returned by value() and printed by
 * toString().
 */
package app.user;

import json.adapters.ValueHolder;

public enum PressureUnit implements ValueHolder {
    MBar(0),
    InHg(1),
    MmHg(2),
    Unknown(-1);

    private int code;

    PressureUnit(int mCode) {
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

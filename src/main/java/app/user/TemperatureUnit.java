/*
 * Lists temperature units, Metric 0 and Imperial 1 plus Unknown -1, exposing the code through
 * value() and toString().
 */
package app.user;

import json.adapters.ValueHolder;

public enum TemperatureUnit implements ValueHolder {
    Metric(0),
    Imperial(1),
    Unknown(-1);

    private int code;

    TemperatureUnit(int mCode) {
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

/*
 * Lists feels-like algorithms with integer codes; value() and toString() both expose the code, and
 * Unknown uses -1.
 */
package app.user;

import json.adapters.ValueHolder;

public enum FeelsLikeAlgorithm implements ValueHolder {
    FeelsLikeAlgorithmHumidex(0),
    FeelsLikeAlgorithmHeatIndex(1),
    Unknown(-1);

    private int code;

    FeelsLikeAlgorithm(int mCode) {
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

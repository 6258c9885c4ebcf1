/*
 * Quality levels, each exposing a fixed string label through value(); for example, veryLow yields
 * "very_low".
 */
package quality;

import json.adapters.ValueHolder;

public enum QualityLevel implements ValueHolder {
    high("high"),
    full("full"),
    medium("medium"),
    low("low"),
    veryLow("very_low"),
    unknown("");
    
    private String label;

    QualityLevel(String label) {
        this.label = label;
    }

    @Override
    public String value() {
        return this.label;
    }
}

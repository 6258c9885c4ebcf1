package events;

import java.util.Arrays;

/**
 * Dimension event from the gateway, "*#WHO*WHERE*DIMENSION*VAL...##": filled by the frame decoder
 * from the frame's record.
 */
public class StatusDimensionHandler {

    private String name;
    private String type;
    private String label;
    private String code;
    private String[] values;

    @Override
    public String toString() {
        return "StatusDimension[" + name + ": who=" + type + " where=" + label + " dimension=" + code
                + " values=" + Arrays.toString(values) + "]";
    }
}

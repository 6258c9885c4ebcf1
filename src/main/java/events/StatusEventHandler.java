package events;

/**
 * Status event from the gateway, "*WHO*WHAT*WHERE##": filled by the frame decoder from the
 * frame's record.
 */
public class StatusEventHandler {

    private String name;
    private String type;
    private String value;
    private String label;

    @Override
    public String toString() {
        return "StatusEvent[" + name + ": who=" + type + " what=" + value + " where=" + label + "]";
    }
}

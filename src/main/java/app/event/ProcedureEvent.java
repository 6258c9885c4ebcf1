package app.event;

import app.procedure.FullAlignmentProcedure;

import java.io.Serializable;

/**
 * Final state of a full alignment together with a detail text, sent as the procedure detail.
 */
public class ProcedureEvent implements Serializable {

    private final FullAlignmentProcedure.State state;
    private final String detail;

    public ProcedureEvent(FullAlignmentProcedure.State state, String detail) {
        this.state = state;
        this.detail = detail;
    }

    public FullAlignmentProcedure.State getState() {
        return state;
    }

    public String getDetail() {
        return detail;
    }
}

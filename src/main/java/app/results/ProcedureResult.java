package app.results;

import app.procedure.PlantAlignmentProcedure;

import java.io.Serializable;

/**
 * Final step of a plant alignment together with a message, sent as the procedure detail.
 */
public class ProcedureResult implements Serializable {

    private final PlantAlignmentProcedure.Step state;
    private final String message;

    public ProcedureResult(PlantAlignmentProcedure.Step state, String message) {
        this.state = state;
        this.message = message;
    }

    public PlantAlignmentProcedure.Step getState() {
        return state;
    }

    public String getMessage() {
        return message;
    }
}

package api.response;

import api.error.RequestError;

/**
 * Error reply of the account service: {"error": {"message": ..., "code": ...}}.
 */
public class ErrorEnvelope {
    private RequestError error;

    public RequestError getError() {
        return error;
    }

    public void setError(RequestError error) {
        this.error = error;
    }
}

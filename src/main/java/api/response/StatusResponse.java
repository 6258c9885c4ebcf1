package api.response;

import api.error.RequestError;

/**
 * Reply of the home API: its "status", its "body" as read by the request's body handler, and the
 * "error" it carries when it failed.
 */
public class StatusResponse {
    private String status;
    private Object data;
    private RequestError error;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * The body, typed by the caller that chose its handler.
     */
    public <T> T getData() {
        return (T) data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public RequestError getError() {
        return error;
    }

    public void setError(RequestError error) {
        this.error = error;
    }
}

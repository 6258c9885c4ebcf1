/*
 * Reads a home API reply into a fresh StatusResponse: the status as a string, the error with an
 * error reader, and the body with whatever handler the request supplies.
 */
package api.response;

import api.error.RequestErrorAdapter;
import json.adapters.JsonTypeHandler;
import json.adapters.ReflectiveObjectAdapter;
import json.adapters.StringConverter;

/**
 * Reads a home API reply: "status", "error", and the "body" with the given handler.
 */
public class ResponseAdapter extends ReflectiveObjectAdapter<StatusResponse, StatusResponse> {

    public ResponseAdapter(JsonTypeHandler bodyHandler) {
        super(StatusResponse.class);
        addCustomField("status", StringConverter.getInstance(), StatusResponse::setStatus, StatusResponse::getStatus);
        // The body goes in as a plain Object, so its type is fixed only by bodyHandler and by the
        // caller's cast in getData.
        addCustomField("body", bodyHandler, StatusResponse::setData, StatusResponse::getData);
        // Each adapter builds its own RequestErrorAdapter rather than using the shared NewSecurity
        // instance.
        addCustomField("error", new RequestErrorAdapter(), StatusResponse::setError, StatusResponse::getError);
    }

    @Override
    protected Object newInstance() {
        return new StatusResponse();
    }

    @Override
    protected StatusResponse build(Object response) {
        return (StatusResponse) response;
    }
}

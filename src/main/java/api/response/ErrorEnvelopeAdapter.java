/*
 * Reads the account service's error reply by filling a new ErrorEnvelope, whose error field is
 * read with the error reader passed in.
 */
package api.response;

import api.error.RequestError;
import json.adapters.JsonTypeHandler;
import json.adapters.ReflectiveObjectAdapter;

/**
 * Reads an ErrorEnvelope, its "error" with the given error reader.
 */
public class ErrorEnvelopeAdapter extends ReflectiveObjectAdapter<ErrorEnvelope, ErrorEnvelope> {

    public ErrorEnvelopeAdapter(JsonTypeHandler<RequestError> errorHandler) {
        super(ErrorEnvelope.class);
        addCustomField("error", errorHandler, ErrorEnvelope::setError, ErrorEnvelope::getError);
    }

    @Override
    protected Object newInstance() {
        return new ErrorEnvelope();
    }

    @Override
    protected ErrorEnvelope build(Object envelope) {
        // Casts back the object that newInstance made; nothing is copied.
        return (ErrorEnvelope) envelope;
    }
}

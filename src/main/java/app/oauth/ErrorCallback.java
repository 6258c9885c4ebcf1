package app.oauth;

import api.error.RequestError;

/**
 * Told of a failed account request. Implementations override handleError or onError; the
 * argument says whether an earlier listener has already shown the error, and the result whether
 * this one did.
 */
public interface ErrorCallback {

    default boolean handleError(RequestError error, boolean messageWasHandled) {
        return onError(error, messageWasHandled);
    }

    default boolean onError(RequestError error, boolean messageWasHandled) {
        return false;
    }
}

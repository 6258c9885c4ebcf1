package app.oauth;

import api.error.RequestError;

/**
 * No access token could be had; carries the account error.
 */
public class AuthException extends Exception {

    private final RequestError error;

    public AuthException(RequestError error) {
        super(String.valueOf(error));
        this.error = error;
    }

    public RequestError getError() {
        return error;
    }
}

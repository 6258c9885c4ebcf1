/*
 * Lists OAuth error kinds with the lowercase string each one is identified by, returned both as
 * the ValueHolder value and by toString. RequestError keeps one of these as its authError, and
 * only InvalidGrant is singled out when it is mapped to an ApiErrorCode.
 */
package api.error;

import json.adapters.ValueHolder;

public enum OAuthError implements ValueHolder<String> {
    InvalidRequest("invalid_request"),
    InvalidClient("invalid_client"),
    UnauthorizedClient("unauthorized_client"),
    RedirectUriMismatch("redirect_uri_mismatch"),
    AccessDenied("access_denied"),
    UnsupportedResponseType("unsupported_response_type"),
    InvalidScope("invalid_scope"),
    InvalidGrant("invalid_grant"),
    TooManyConnections("too_many_connections"),
    UnsupportedGrantType("unsupported_grant_type"),
    InvalidToken("invalid_token"),
    ExpiredToken("expired_token"),
    InsufficientScope("insufficient_scope"),
    InternalError("internal_error"),
    UnknownError("");

    private String description;

    private OAuthError(String description) {
        this.description = description;
    }

    @Override
    public String value() {
        return description;
    }

    /**
     * Returns the wire string, not the constant name, so InvalidGrant prints as invalid_grant.
     */
    @Override
    public String toString() {
        return description;
    }
}

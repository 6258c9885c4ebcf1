/*
 * Carries a failed request's outcome as an unchecked Error: an optional OAuth error, an API error
 * code and the underlying cause. The static helpers reduce such an error to a coarse ErrorKind,
 * checking the OAuth error first, then the API code, and otherwise walking the cause chain for
 * network exceptions to tell a lost connection from an unknown failure.
 */
package api.error;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

public class RequestError extends Error {

    public enum ErrorKind {
        eNoConnection,
        eNoDevicesInAccount,
        eInvalidOrBrokenToken,
        eUnknownError,
        eNoErrorsFound
    }

    public static boolean hasConnectionCause(Throwable throwable) {

        // Recurses through getCause until a connection exception is found or the chain ends in
        // null.
        final boolean has_connection = (throwable != null) && (isConnectionException(throwable) || hasConnectionCause(throwable.getCause()));

        return throwable != null && (has_connection);
    }

    /**
     * For example, RequestError(OAuthError.InvalidRequest, new ConnectException()) has an
     * authError, falls to the default branch, finds a connection cause and yields eNoConnection.
     */
    public static RequestError.ErrorKind toErrorCode(RequestError requestError) {

        if(requestError == null) {
            return ErrorKind.eNoErrorsFound;
        } else {
            final boolean has_connection_cause = hasConnectionCause(requestError.getCause());

            if (requestError.getAuthError() != null) {
                switch (requestError.getAuthError()) {
                    case InvalidGrant:
                        return ErrorKind.eInvalidOrBrokenToken;
                    default:
                        if (has_connection_cause) {
                            return ErrorKind.eNoConnection;
                        } else return ErrorKind.eUnknownError;
                }
            } else {
                // Reached only when there is no OAuth error; a code not listed here still becomes
                // eNoConnection if the cause chain holds a network exception.
                switch (requestError.getErrorCode()) {
                    case OAuthInvalidGrant:
                        return ErrorKind.eInvalidOrBrokenToken;
                    case InvalidAccessToken:
                        return ErrorKind.eInvalidOrBrokenToken;
                    case DeviceNotFound:
                        return ErrorKind.eNoDevicesInAccount;
                    default:
                        if (has_connection_cause) {
                            return ErrorKind.eNoConnection;
                        } else return ErrorKind.eUnknownError;
                }
            }
        }
    }

    /**
     * True for failed name lookups, refused or reset sockets, timeouts and failed TLS handshakes.
     */
    public static boolean isConnectionException(Throwable throwable) {
        return throwable != null &&
                (throwable instanceof UnknownHostException ||
                throwable instanceof ConnectException ||
                throwable instanceof SocketTimeoutException ||
                throwable instanceof SocketException ||
                throwable instanceof SSLHandshakeException);
    }

    private OAuthError authError;
    private ApiErrorCode errorCode = ApiErrorCode.UnknownError;

    public OAuthError getAuthError() { return authError; }
    public ApiErrorCode getErrorCode() { return errorCode; }
    /**
     * Only the (String, ApiErrorCode) constructor fills message; the other constructors leave it
     * null even though getMessage returns the text passed to super.
     */
    public String getErrorMessage() { return message; }

    public void setErrorCode(ApiErrorCode error) { errorCode = error; }

    private String message;

    @Override
    public String toString() {
        return "RequestError{" +
                "throwable=" + getCause() +
                ", authError=" + getAuthError() +
                ", errorCode=" + getErrorCode() +
                ", message='" + getMessage() + '\'' +
                '}';
    }

    public RequestError(OAuthError authError, Throwable throwable) {
        super("", throwable);
        this.authError = authError;
        // Mirrors toErrorCode: an InvalidGrant OAuth error still classifies as
        // eInvalidOrBrokenToken when read only through getErrorCode.
        this.errorCode = authError == OAuthError.InvalidGrant ? ApiErrorCode.OAuthInvalidGrant : ApiErrorCode.OAuthOtherError;
    }

    public RequestError(Throwable throwable) {
        super("", throwable);
        this.errorCode = ApiErrorCode.UnknownError;
    }

    public RequestError(String error, ApiErrorCode code, Throwable throwable) {
        super(error, throwable);
        this.errorCode = code;
    }

    public RequestError(String error, ApiErrorCode code) {
        super(error, null);
        this.message = error;
        // A null code, as a builder without a parsed code passes, falls back to UnknownError.
        this.errorCode = code != null ? code : ApiErrorCode.UnknownError;
    }

}

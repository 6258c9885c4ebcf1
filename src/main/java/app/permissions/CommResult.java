/*
 * Carries the outcome of one channel operation. The five constructors all lead to the
 * four-argument one, which leaves the request id and response null and the code e_NoError when
 * they are not given. Only the description can change after construction. ErrorCode maps integers
 * both ways: getCode and getValue return the number, and fromCode scans values() and falls back to
 * e_GenericError. isError and isUnmanaged test the stored code by identity.
 */
package app.permissions;

import ixralin.btcommlib.domain.restclient.request.Response;

/**
 * Outcome of a channel operation: the channel type, the request or session id it belongs to, an
 * error code, an optional description and, for portal errors, the mapped error response.
 */
public class CommResult {

    /**
     * Codes of 1 and above are those of the web portal, where the HTTP status tells the outcome
     * (200 = no error, 210/211 = signed in with an expired password or a MyHomePlay account, 4xx
     * = refused, 5xx = server side), plus the pseudo statuses RestRequestManager gives to
     * connection failures (1, 996, 998, 999). Negative codes are raised inside the app.
     */
    public enum ErrorCode {
        /**
         * Only e_NoError counts as success in isError, so a result holding 210 or 211 still
         * reports isError true.
         */
        e_NoError(200),
        e_passwordExpired(210),
        e_userComingFromMyHomePlay(211),
        e_BadRequest(400),
        e_Unauthorized(401),
        e_UserDisabled(403),
        e_NotFound(404),
        e_EmailAlreadyUsed(409),
        e_InvalidPassword(460),
        e_PasswordAlreadyUsed(461),
        e_contractExpired(462),
        e_UserAlreadyAssociated(463),
        e_GatewayAlreadyAssociated(464),
        e_GatewayAlreadyAssociated2(465),
        e_SipUserAlreadyPresent(466),
        e_MaxSipUsers(467),
        e_TokenNotValidated(468),
        e_EliotUserAlreadyFederated(469),
        e_BsFederationAlreadyDeleted(470),
        e_GatewayNotPresented(471),
        e_InternalServerError(500),
        e_ServiceUnavailable(503),
        /**
         * Code 1 is also what fromCode returns for any unknown number, so isUnmanaged cannot tell
         * a real 1 from an unrecognised code.
         */
        e_GenericError(1),
        e_SslDateTimeError(996),
        e_SslHandShakeError(998),
        e_NetworkError(999),
        e_NotConnected(-1),
        e_NotInRange(-2),
        e_AlreadyConnected(-3),
        e_ConnNotAvailable(-4),
        e_UnableSendFrame(-5),
        e_UnableBuilOpenFrame(-6),
        e_MonitorDown(-7),
        e_SessionExpired(-8),
        e_Timedout(-9),
        e_RestExcpetion(-10),
        e_MalformedResult(-11),
        e_xml_parser_fail(-12),
        e_checksum_fail(-13),
        e_PlantConfDiffers(-14),
        e_OnlySlaves(-15),
        e_MultipleGatewaysOnThisNetwork(-16),
        e_GcmError(-17),
        e_GcmMissing(-18),
        e_GcmAuthFailed(-19),
        e_InvitationsWaiting(-20),
        e_UpdateTermsAndConditions(-21),
        e_MissingPermissionError(-22),
        e_PowerOptimizationsEnabled(-23),
        e_BackgroundDataRestriction(-24);

        /**
         * These are aliases, not new constants: NO_ERROR, NOT_FOUND and e_NACK are the same
         * instances as e_NoError, e_NotFound and e_BadRequest, so == treats them as equal and
         * values() does not list them.
         */
        public static final ErrorCode NO_ERROR = e_NoError;
        public static final ErrorCode NOT_FOUND = e_NotFound;
        /** A gateway NACK is reported as a bad request. */
        public static final ErrorCode e_NACK = e_BadRequest;

        private final int code;

        ErrorCode(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        public int getValue() {
            return code;
        }

        /**
         * matches, isCode, hasCode and contains all compare by identity, which for enum constants
         * is the same as equals, so e_NACK matches e_BadRequest.
         */
        public boolean matches(ErrorCode other) {
            return this == other;
        }

        public boolean isCode(ErrorCode other) {
            return this == other;
        }

        public boolean hasCode(ErrorCode other) {
            return this == other;
        }

        public boolean contains(ErrorCode other) {
            return this == other;
        }

        /**
         * Unknown codes give e_GenericError.
         */
        public static ErrorCode fromCode(int code) {
            // This is a linear scan in declaration order, and each number appears once, so the
            // first match is the only match. For example, fromCode(404) gives e_NotFound and
            // fromCode(402) gives e_GenericError.
            for (ErrorCode e : values()) {
                if (e.code == code) return e;
            }
            return e_GenericError;
        }

        public static ErrorCode fromValue(int code) {
            return fromCode(code);
        }
    }

    private final ChanType chanType;
    private final String requestId;
    private final ErrorCode errorCode;
    private final Response response;
    /**
     * This is the only mutable field. setDescription may change it after construction, and
     * toString includes it only when it is non-null.
     */
    private String description;

    public CommResult(ChanType chanType) {
        this(chanType, null, ErrorCode.e_NoError, null);
    }

    public CommResult(ChanType chanType, ErrorCode errorCode) {
        this(chanType, null, errorCode, null);
    }

    public CommResult(ChanType chanType, String requestId) {
        this(chanType, requestId, ErrorCode.e_NoError, null);
    }

    public CommResult(ChanType chanType, String requestId, ErrorCode errorCode) {
        this(chanType, requestId, errorCode, null);
    }

    public CommResult(ChanType chanType, String requestId, ErrorCode errorCode, Response response) {
        this.chanType = chanType;
        this.requestId = requestId;
        this.errorCode = errorCode;
        this.response = response;
    }

    /**
     * errorFromCode and fromHttpCode both defer to ErrorCode.fromCode, so an unlisted status such
     * as 302 yields e_GenericError.
     */
    public static ErrorCode errorFromCode(int httpCode) {
        return ErrorCode.fromCode(httpCode);
    }

    public static ErrorCode fromHttpCode(int httpCode) {
        return ErrorCode.fromCode(httpCode);
    }

    public ChanType getChanType() {
        return chanType;
    }

    public String getRequestId() {
        return requestId;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public ErrorCode getStatus() {
        return errorCode;
    }

    public Response getResponse() {
        return response;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isError() {
        return errorCode != ErrorCode.e_NoError;
    }

    /**
     * True when the code was not one the app knows.
     */
    public boolean isUnmanaged() {
        return errorCode == ErrorCode.e_GenericError;
    }

    @Override
    public String toString() {
        // For e_NotFound with id "r1" and no description, the text ends in ", id=r1, e_NotFound
        // (404)]". A description adds ", " and its text before the bracket.
        return "CommResult[" + chanType + ", id=" + requestId + ", " + errorCode + " (" + errorCode.code + ")"
                + (description == null ? "" : ", " + description) + "]";
    }
}

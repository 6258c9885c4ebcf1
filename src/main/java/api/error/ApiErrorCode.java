/*
 * Maps each API error name to the integer code carried in error responses, exposing it through
 * ValueHolder so a JSON enum adapter can match a code to its constant. RequestError stores one of
 * these as its errorCode, and RequestError.toErrorCode switches on it to pick a coarse ErrorKind.
 */
package api.error;

import json.adapters.ValueHolder;

public enum ApiErrorCode implements ValueHolder<Integer> {

    /**
     * The two negative codes are set only by RequestError's OAuth constructor: InvalidGrant
     * becomes -1 and every other OAuth error becomes -2.
     */
    OAuthOtherError(-2),
    OAuthInvalidGrant(-1),

    AccessTokenMissing(1),
    InvalidAccessToken(2),
    AccessTokenExpired(3),
    InconsistencyError(4),
    ApplicationDeactivated(5),
    InvalidEmail(6),
    NothingToModify(7),
    EmailAlreadyExists(8),
    DeviceNotFound(9),
    MissingArgs(10),
    InternalError(11),
    DeviceOrSecretNoMatch(12),
    OperationForbidden(13),
    ApplicationNameAlreadyExists(14),
    NoPlacesInDevice(15),
    MgtKeyMissing(16),
    BadMgtKey(17),
    DeviceIdAlreadyExists(18),
    IpNotFound(19),
    TooManyUserWithIp(20),
    InvalidArg(21),
    ApplicationNotFound(22),
    UserNotFound(23),
    InvalidTimezone(24),
    InvalidDate(25),
    MaxUsageReached(26),
    MeasureAlreadyExists(27),
    AlreadyDeviceOwner(28),
    InvalidIp(29),
    InvalidRefreshToken(30),
    NotFound(31),
    BadPassword(32),
    ForceAssociate(33),
    ModuleAlreadyPaired(34),
    UnableToExecute(35),
    ProhibittedString(36),
    CameraNoSpaceAvailable(37),
    PasswordComplexityTooLow(38),
    TooManyConnectionFailure(39),
    InvalidEncoding(40),
    DeviceUnreachable(41),
    RoomNotEmpty(42),
    RequiredTfa(43),
    SecurityKeyLastRetry(44),
    SecurityKeyErased(45),

    StationForecastNotAvailable(30),

    HttpNotFound(404),
    ServiceUnavailable(503),

    /**
     * UnknownError is the fallback both for RequestError's defaults and for RequestErrorAdapter's
     * EnumAdapter.
     */
    UnknownError(9999);


    private int code;
    ApiErrorCode(int code) {
        this.code = code;
    }

    @Override
    public Integer value() {return code; }

    @Override
    public String toString() { return Integer.toString(code); }


}

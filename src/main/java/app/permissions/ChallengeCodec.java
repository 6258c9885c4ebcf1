package app.permissions;

/**
 * Answer to the gateway's plain login challenge: the digest of the challenge and the password,
 * as digits.
 */
public final class ChallengeCodec {

    private ChallengeCodec() {
    }

    public static String encode(String challenge, String password) {
        return HmacChallenge.digits(HmacChallenge.sha256(challenge + "*" + password));
    }

    /**
     * Answer to the XOpen login's PwdOp (PwdRes): the first 18 digits of the encoded challenge.
     */
    public static Long pwdRes(Long pwdOp, String password) {
        return Long.valueOf(encode(String.valueOf(pwdOp), password).substring(0, 18));
    }
}

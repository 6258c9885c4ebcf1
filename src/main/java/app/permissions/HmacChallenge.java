package app.permissions;

import java.security.MessageDigest;
import java.security.SecureRandom;

/**
 * Gateway login by mutual digest. The gateway sends its random; the client answers with a random
 * of its own and a digest of both randoms and the key; the gateway proves it knows the key with a
 * second digest. Randoms and digests travel as digits, three per byte.
 */
public class HmacChallenge {

    public static class Reply {
        private final String random;
        private final String digest;

        Reply(String random, String digest) {
            this.random = random;
            this.digest = digest;
        }

        public String getRandom() {
            return random;
        }

        public String getNonce() {
            return random;
        }

        public String getDigest() {
            return digest;
        }
    }

    private final String serverRandom;
    private final String keyDigest;
    private final Reply reply;

    public HmacChallenge(String serverRandom, String key) {
        byte[] random = new byte[32];
        new SecureRandom().nextBytes(random);
        this.serverRandom = serverRandom;
        this.keyDigest = digits(sha256(key));
        String clientRandom = digits(random);
        this.reply = new Reply(clientRandom, digits(sha256(serverRandom + "*" + clientRandom + "*" + keyDigest)));
    }

    public Reply getClientReply() {
        return reply;
    }

    public Reply getResponse() {
        return reply;
    }

    /**
     * True when the gateway's digest matches: the digest of both randoms and the key, in the
     * reverse order of the client's.
     */
    public boolean verifyServerDigest(String digest) {
        return digits(sha256(reply.random + "*" + serverRandom + "*" + keyDigest)).equals(digest);
    }

    public boolean verify(String digest) {
        return verifyServerDigest(digest);
    }

    static byte[] sha256(String text) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(String.valueOf(text).getBytes("UTF-8"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String digits(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%03d", b & 0xff));
        }
        return sb.toString();
    }
}

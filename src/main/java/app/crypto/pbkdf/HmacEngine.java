/*
 * Wraps a JCE Mac for one named algorithm behind the MacEngine contract and turns its checked
 * exceptions into RuntimeException. Callers construct it, call init with the key, and then call
 * doFinal, or update followed by finish, any number of times.
 */
package app.crypto.pbkdf;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacEngine implements MacEngine {
    protected Mac mac;
    protected int macLength;
    protected String algorithm;

    public HmacEngine(String algorithm) {
        super();
        this.algorithm = algorithm;

        try {
            this.mac = Mac.getInstance(algorithm);
            // The output size is read once here and cached, so getMacLength2 works even before
            // init.
            this.macLength = this.mac.getMacLength();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void init(byte[] key) {
        try {
            // The key bytes are labelled with the same algorithm name that was given to
            // Mac.getInstance.
            this.mac.init(new SecretKeySpec(key, this.algorithm));
        } catch (InvalidKeyException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public byte[] doFinal(byte[] input) {
        return this.mac.doFinal(input);
    }

    @Override
    public int getMacLength2() {
        return this.macLength;
    }

    public byte[] finish() {
        return this.mac.doFinal();
    }

    public void update(byte[] input, int offset, int length) {
        try {
            this.mac.update(input, offset, length);
        } catch (IllegalStateException e) {
            throw new RuntimeException(e);
        }
    }
}

/*
 * Holds the inputs of one password-based key derivation, which Pbkdf2Generator reads through the
 * three getters: MAC algorithm name, salt and iteration count.
 */
package app.crypto.pbkdf;

public class KeyDerivationParams {
    protected String macAlgorithm;
    protected int iterations;
    protected byte[] cachedKey;
    protected String keyLabel;
    protected byte[] salt;

    public KeyDerivationParams(String macAlgorithm, String keyLabel, byte[] salt, int iterations) {
        super();
        this.macAlgorithm = macAlgorithm;
        this.keyLabel = keyLabel;
        this.salt = salt;
        this.iterations = iterations;
        this.cachedKey = null;
    }

    public String getMacAlgorithm() {
        return this.macAlgorithm;
    }

    public int getIterations() {
        return this.iterations;
    }

    public byte[] getSalt() {
        // The caller's array itself is returned, so changes to it reach later derivations.
        return this.salt;
    }
}

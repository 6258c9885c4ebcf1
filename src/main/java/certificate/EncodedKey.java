/*
 * Abstract holder whose only contract is returning its encoded bytes.
 */
package certificate;

public abstract class EncodedKey {
    public abstract byte[] getEncoded();
}

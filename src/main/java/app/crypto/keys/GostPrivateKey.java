/*
 * Joins PrivateKey with GostParametersHolder and adds the BigInteger returned by getX.
 */
package app.crypto.keys;

import java.math.BigInteger;
import java.security.PrivateKey;

public interface GostPrivateKey extends GostParametersHolder, PrivateKey {
    BigInteger getX();
}

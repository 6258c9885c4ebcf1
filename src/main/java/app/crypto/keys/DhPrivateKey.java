/*
 * Joins PrivateKey with DhParametersHolder and adds the BigInteger returned by getX.
 */
package app.crypto.keys;

import java.math.BigInteger;
import java.security.PrivateKey;

public interface DhPrivateKey extends DhParametersHolder, PrivateKey {
    BigInteger getX();
}

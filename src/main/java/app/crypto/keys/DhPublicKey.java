/*
 * Joins PublicKey with DhParametersHolder and adds the BigInteger returned by getY.
 */
package app.crypto.keys;

import java.math.BigInteger;
import java.security.PublicKey;

public interface DhPublicKey extends DhParametersHolder, PublicKey {
    BigInteger getY();
}

/*
 * Joins PublicKey with GostParametersHolder and adds the BigInteger returned by getY.
 */
package app.crypto.keys;

import java.math.BigInteger;
import java.security.PublicKey;

public interface GostPublicKey extends GostParametersHolder, PublicKey {
    BigInteger getY();
}

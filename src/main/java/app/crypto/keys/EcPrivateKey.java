/*
 * Joins PrivateKey with ParametersHolder's ECParameterSpec and adds the BigInteger D accessor.
 */
package app.crypto.keys;

import java.math.BigInteger;
import java.security.PrivateKey;

public interface EcPrivateKey extends ParametersHolder, PrivateKey {
    
    /**
     * Return D.
     * 
     * @return D
     */
    BigInteger getD();
}

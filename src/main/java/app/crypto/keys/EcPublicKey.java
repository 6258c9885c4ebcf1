package app.crypto.keys;

import java.security.PublicKey;

import org.bouncycastle.math.ec.ECPoint;

/**
 * A java.security PublicKey that also exposes point Q and parameters.
 */
public interface EcPublicKey extends ParametersHolder, PublicKey {
    
    /**
     * Return the public point Q
     * 
     * @return public point Q
     */
    ECPoint getQ();
}

package app.crypto.keys;

import java.security.PublicKey;

import r6.g_2;

/**
 * A java.security PublicKey that also exposes point Q and parameters.
 */
public interface EcPublicKey extends ParametersHolder, PublicKey {
    
    /**
     * Return the public point Q
     * 
     * @return public point Q
     */
    g_2 getQ();
}

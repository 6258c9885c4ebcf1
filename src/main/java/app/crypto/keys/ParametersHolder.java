package app.crypto.keys;

import q6.d_2;

/**
 * Shared parent of EcPrivateKey and EcPublicKey, so both expose getParameters().
 */
public interface ParametersHolder {

    /**
     * Returns the domain parameters for this key.
     *
     * @return the domain parameters for this key.
     */
    d_2 getParameters();
}

package app.crypto.keys;

import org.bouncycastle.jce.spec.ECParameterSpec;

/**
 * Shared parent of EcPrivateKey and EcPublicKey, so both expose getParameters().
 */
public interface ParametersHolder {

    /**
     * Returns the domain parameters for this key.
     *
     * @return the domain parameters for this key.
     */
    ECParameterSpec getParameters();
}

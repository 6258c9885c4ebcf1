package app.crypto.keys;

import q6.h_2;

/**
 * Shared parent of DhPrivateKey and DhPublicKey, separate from ParametersHolder.
 */
public interface DhParametersHolder {

    h_2 getParameters();
}

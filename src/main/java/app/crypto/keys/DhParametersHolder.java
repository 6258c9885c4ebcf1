/*
 * Exposes the ElGamalParameterSpec group parameters held by implementing key types.
 */
package app.crypto.keys;

import org.bouncycastle.jce.spec.ElGamalParameterSpec;

public interface DhParametersHolder {

    ElGamalParameterSpec getParameters();
}

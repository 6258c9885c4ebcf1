/*
 * Groups algorithm, curve and digest names with a GOST3410PublicKeyParameterSetSpec for one key.
 */
package app.crypto.keys;

import org.bouncycastle.jce.spec.GOST3410PublicKeyParameterSetSpec;

public interface KeyParameters {

    String getAlgorithm();

    String getCurveName();
    GOST3410PublicKeyParameterSetSpec getSpec();

    String getDigestName();
}

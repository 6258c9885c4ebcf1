package app.crypto.keys;

import q6.m_2;

/**
 * Describes key parameters by algorithm, curve name, digest name and spec.
 */
public interface KeyParameters {

    String getAlgorithm();

    String getCurveName();
    m_2 getSpec();

    String getDigestName();
}

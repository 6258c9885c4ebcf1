package app.crypto.keys;

import java.security.PublicKey;

/**
 * Alias of {@link PublicKey}
 */
public interface PublicKeyAlias extends PublicKey {
    // EMPTY
}

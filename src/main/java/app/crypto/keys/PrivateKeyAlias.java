package app.crypto.keys;

import java.security.PrivateKey;

/**
 * Alias of {@link PrivateKey}
 */
public interface PrivateKeyAlias extends PrivateKey {
    // EMPTY
}

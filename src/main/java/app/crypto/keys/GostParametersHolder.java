/*
 * Exposes a KeyParameters object for key types implementing this interface.
 */
package app.crypto.keys;

public interface GostParametersHolder {
    KeyParameters getParameters();
}

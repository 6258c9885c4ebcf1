/*
 * Holds one string value that can be set, read back and reset.
 */
package app.session;

public interface ValueStore {
    void setValue(String token);

    String get();

    void reset();
}

package json.adapters;

/**
 * Field getter: reads the value of one field from the object being written.
 */
public interface CredentialCipher<O, V> {
	V get(O object);
}

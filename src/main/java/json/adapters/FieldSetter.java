package json.adapters;

/**
 * Stores a read field value on the object being built.
 */
public interface FieldSetter<O, V> {
	void set(O object, V value);
}

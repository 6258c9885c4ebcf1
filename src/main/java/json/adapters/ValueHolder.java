/*
 * Exposes the value that EnumAdapter compares on read and writes on output.
 */
package json.adapters;

public interface ValueHolder<T> {
	T value();
}

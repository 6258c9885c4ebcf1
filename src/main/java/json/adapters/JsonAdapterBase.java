package json.adapters;

/**
 * Common base of the value adapters.
 */
public abstract class JsonAdapterBase<T> implements JsonTypeHandler<T> {
}

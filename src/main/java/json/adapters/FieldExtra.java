package json.adapters;

/**
 * Extra field information; JsonField accepts it and keeps none.
 */
public interface FieldExtra {
}

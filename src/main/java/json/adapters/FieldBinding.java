/*
 * Reads and writes one field of a target object, given the JsonField that describes it.
 */
package json.adapters;

public interface FieldBinding {

  Object get(Object object, JsonField info);

  void set(Object object, Object fieldValue, JsonField info);
}

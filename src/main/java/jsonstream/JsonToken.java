package jsonstream;

/**
 * Kind of the next value in a JSON stream, as JsonReader.peek gives it.
 */
public enum JsonToken {
	BEGIN_ARRAY, END_ARRAY, BEGIN_OBJECT, END_OBJECT, NAME, STRING, NUMBER, BOOLEAN, NULL, END_DOCUMENT
}

package app.api.params;

/**
 * Turns the parameters of a request into the text of its body.
 */
public interface RequestBody {
    String write(RequestParams params);
}

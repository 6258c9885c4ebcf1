package app.oauth;

/**
 * Told of the result of an account request, or of the error.
 */
public interface ResultCallback<T> extends ErrorCallback {

    void onSuccess(T result);
}

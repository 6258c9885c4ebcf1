/*
 * Callback that receives either a typed result or a communication failure result.
 */
package app.permissions;

public interface ResponseListener<T> {
    void onResult(T t);

    void onFailure(CommResult commResult);
}

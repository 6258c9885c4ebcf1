/*
 * Receives the result of a request: onSuccess gets the status, headers and body, and handleFailure
 * also gets the error and returns a boolean.
 */
package app.http2;

import java.util.Map;

public interface ResponseCallback {

    void onSuccess(int statusCode, Map headerMap, byte[] body);

    boolean handleFailure(int statusCode,
                          Map headerMap,
                          byte[] body,
                          Throwable throwable,
                          boolean alwaysTrue);
}

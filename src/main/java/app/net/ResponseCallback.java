/*
 * Success or error sink; handleError's result feeds HttpRequestBase's retry decision.
 */
package app.net;

import api.error.RequestError;

public interface ResponseCallback<T> {
    boolean handleError(RequestError requestError, boolean z);

    void onSuccess(T obj);
}

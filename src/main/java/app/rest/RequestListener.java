/*
 * Receives the outcomes of asynchronous requests; RestRequestManager calls onResponse for codes
 * 200 to 299 and onError, with the code, otherwise.
 */
package app.rest;

import ixralin.btcommlib.domain.restclient.request.Request;
import ixralin.btcommlib.domain.restclient.request.Response;

public interface RequestListener {

	public void onResponse(int reqId, Request request, Response response);
	public void onError(int reqId, Request request, int httpReturnCode, Response response);

}

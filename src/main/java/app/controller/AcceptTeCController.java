/*
 * Posts a consent for the given user name and token through FederationApi on the worker thread
 * HttpRequestController starts; a 2xx reply is reported as e_NoError with the HttpResult as
 * payload.
 */
package app.controller;

import android.os.Handler;

import app.http.HttpResult;
import federation.FederationApi;

public class AcceptTeCController extends HttpRequestController {
	private String userName;
	private String userToken;

	public AcceptTeCController(String userName, String userToken) {
		super(new Handler());
		this.userName = userName;
		this.userToken = userToken;
	}

	@Override
	public String getName() {
		return "EliotAcceptTeCController";
	}

	@Override
	protected HttpResult performRequest() {
		return FederationApi.requireInstance().postConsent(userName, userToken);
	}

}

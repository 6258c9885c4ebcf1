/*
 * Sign-in response. The constructor copies the auth_token header into the ServerConfig singleton
 * on every construction, and getSignature builds LoginCredentials from the payload field.
 */
package ixralin.btcommlib.domain.restclient.btwebportal;

import ixralin.btcommlib.domain.restclient.request.Response;

import api.ServerConfig;
import api.LoginCredentials;

public class SignResponse extends BaseResponse {

	protected SignResponse(String requestId, Response r) {
		super(requestId, r);

		final String authToken = r.getHeaders().getString("auth_token");
		ServerConfig.getInstance().setAuthToken(authToken);
	}

	/**
	 * The portal reports the sign-in outcome in the HTTP status (see CommResult.ErrorCode).
	 */
	public int getResultCode() {
		return getStatusCode();
	}

	public LoginCredentials getSignature() {
		return new LoginCredentials(getData().getString("payload"));
	}
}

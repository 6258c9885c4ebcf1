/*
 * Requests a token through FederationApi on HttpRequestController's worker thread and, for a 2xx
 * reply, reports the body's access_token string as the result payload.
 */
package app.controller;

import android.os.Handler;

import org.json.JSONObject;

import app.http.HttpResult;
import app.permissions.CommResult;
import federation.FederationApi;

public class GetTeCApplicativeTokenController extends HttpRequestController {

	public GetTeCApplicativeTokenController() {
		super(new Handler());
	}

	@Override
	public String getName() {
		return "EliotGetTeCApplicativeTokenController";
	}

	@Override
	protected void handleResponse(
			app.validation.ArchiveTags.FrameType frameType, Object payload) {
		HttpResult response = (HttpResult) payload;
		// Any failure, such as a body that is not JSON or has no access_token, reports
		// e_MalformedResult with the raw body as payload.
		try {
			JSONObject app = new JSONObject(response.getMessage());
			String token = app.getString("access_token");
			notifyResult(CommResult.ErrorCode.e_NoError, token, null);
		} catch (Exception e) {
			getName();
			notifyResult(CommResult.ErrorCode.e_MalformedResult,
					response.getMessage(), null);
		}
	}

	@Override
	protected HttpResult performRequest() {
		return FederationApi.requireInstance().requestToken();
	};

}

/*
 * Fetches the consent state for a user through FederationApi and maps the JSON reply to success, a
 * required update, or a malformed result.
 */
package app.controller;

import android.os.Handler;

import org.json.JSONObject;

import app.http.HttpResult;
import app.log.GraylogClient;
import app.permissions.CommResult;
import federation.FederationApi;

public class GetTeCStateController extends HttpRequestController {
	private String userName;
	private String userToken;

	public GetTeCStateController(String userName, String userToken) {
		super(new Handler());
		this.userName = userName;
		this.userToken = userToken;
	}

	@Override
	public String getName() {
		return "EliotGetTeCStateController";
	}

	@Override
	protected void handleResponse(
			app.validation.ArchiveTags.FrameType frameType, Object payload) {
		HttpResult response = (HttpResult) payload;
		try {
			JSONObject app = new JSONObject(response.getMessage());
			String action = app.getString("requiredAction");
			// For example, {"requiredAction":"none"} reports e_NoError with "none", while any
			// other action reports e_UpdateTermsAndConditions with the body's url as the message.
			if ("none".equals(action)) {
				notifyResult(CommResult.ErrorCode.e_NoError, action, null);
			} else {
				GraylogClient
						.debug(getName(),
								"Term and Conditions should be approved by User");
				String url = app.getString("url");
				notifyResult(CommResult.ErrorCode.e_UpdateTermsAndConditions,
						null, url);
			}
		} catch (Exception e) {
			// Invalid JSON, or a non-none action without a url, ends here as e_MalformedResult
			// carrying the raw body.
			GraylogClient
					.error(getName(),
							"Got Exception while getting the TeC applicative token: "
									+ e);
			notifyResult(CommResult.ErrorCode.e_MalformedResult,
					response.getMessage(), null);
		}

	}

	@Override
	protected HttpResult performRequest() {
		return FederationApi.requireInstance().getConsent(userName, userToken);
	}

}

/*
 * Response for user invitations. getInvitations parses the payload field as a JSON array and wraps
 * each element string in a UserInvitationInfo.
 */
package ixralin.btcommlib.domain.restclient.btwebportal;

import ixralin.btcommlib.domain.restclient.request.Response;

import api.UserInvitationInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class InvitationResponse extends BaseResponse {

	public InvitationResponse(String requestId, Response r) {
		super(requestId, r);
	}

	public ArrayList getInvitations() {
		final ArrayList userInvitationInfo = new ArrayList<UserInvitationInfo>();
		JSONArray invitations;
		try {
			// A JSON error leaves the list partial or empty instead of failing the call.
			invitations = new JSONArray(getData().getString("payload"));
			for (int i = 0; i < invitations.length(); i++) 
				userInvitationInfo.add(new UserInvitationInfo(invitations.getString(i)));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return userInvitationInfo;
	}
}

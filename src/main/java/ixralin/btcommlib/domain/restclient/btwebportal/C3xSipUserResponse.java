/*
 * Response for a SIP user list. On construction it stores any auth_token header in the shared
 * ServerConfig singleton. getSipUsers turns the payload field, a JSON array, into SipUserAccount
 * objects.
 */
package ixralin.btcommlib.domain.restclient.btwebportal;

import ixralin.btcommlib.domain.restclient.request.Response;

import api.SipUserAccount;
import api.ServerConfig;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import app.log.GraylogClient;

public class C3xSipUserResponse extends BaseResponse {

	public C3xSipUserResponse(String requestId, Response r) {
		super(requestId, r);
		
		String new_auth_token = r.getHeaders().getString("auth_token");
		if(new_auth_token != null){
			GraylogClient.debug("MHTSipUserResponse","New auth_token received");
			ServerConfig.getInstance().setAuthToken(new_auth_token);
		}
	}

	public ArrayList getSipUsers() {
		final ArrayList sipUserAccounts = new ArrayList<SipUserAccount>();
		JSONArray sipAccounts;
		try {
			// Each array element is read as a string and handed to SipUserAccount. A JSON error
			// stops the loop and returns the accounts parsed so far, possibly none.
			sipAccounts = new JSONArray(getData().getString("payload"));
			for (int i = 0; i < sipAccounts.length(); i++) 
				sipUserAccounts.add(new SipUserAccount(sipAccounts.getString(i)));
		
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sipUserAccounts;
	}
	
}

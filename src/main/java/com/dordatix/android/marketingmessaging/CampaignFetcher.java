/*
 * Fetches the current campaigns for this app from the configured endpoint and hands them to a
 * callback as a parsed array. fetchCampaigns first makes sure the account service is logged in and
 * adds its Authorization header; without an account service it sends no headers. The response is
 * decoded with the shared MessageJson codec.
 */
package com.dordatix.android.marketingmessaging;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import app.oauth.AuthCallback;
import app.oauth.AccountService;

import api.error.RequestError;
import app.http2.HttpClient2;
import app.http2.ResponseCallback;

import logging.Logger;

import android.content.Context;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

class CampaignFetcher {

    public UrlProvider environment;

    private final HttpClient2 httpClient;
    private final Context context;
    private final AccountService authProvider;

    CampaignFetcher(HttpClient2 httpClient, AccountService authProvider, Context context, UrlProvider environment) {
        this.environment = environment;
        this.httpClient = httpClient;
        this.authProvider = authProvider;
        this.context = context;
    }

    interface CampaignCallback {
        void onCampaigns(MarketingCampaign[] campaigns);
    }

    private URL buildUrl() {
        // Locale.toString gives values such as "en_US", so for package "x.y" the query is
        // "?locale=en_US&platform=android&app=x.y", resolved against the environment's base URL.
        String query = String.format("?locale=%s&platform=android&app=%s", Locale.getDefault().toString(), context.getPackageName());
        try {
            return new URL(environment.getUrl(), query);
        } catch (MalformedURLException e) {
            return null;
        }
    }

    private void requestCampaigns(final CampaignCallback callback, Map headers) {

        httpClient.get(buildUrl().toString(), headers, new ResponseCallback() {

            @Override
            public void onSuccess(int statusCode, Map headers, byte[] responseBody) {

                // The callback runs only for a 200 response with a body that parses; other
                // statuses and JSON syntax errors produce no callback at all.
                if (statusCode == 200 && responseBody != null) {
                    String response = new String(responseBody, Charset.defaultCharset());
                    Gson codec = MessageJson.createCodec();

                    try {
                        MarketingCampaign[] messages = codec.fromJson(response, MarketingCampaign[].class);
                        callback.onCampaigns(messages);
                    } catch (JsonSyntaxException e) {
                        Logger.error(e);
                    }
                }
            }

            @Override
            public boolean handleFailure(int statusCode, Map headers, byte[] responseBody, Throwable error, boolean willRetry) {
                // Returning false reports the failure as unhandled, and the callback is not
                // invoked.
                return false;
            }
        });
    }

    public void fetchCampaigns(CampaignCallback callback) {
        final String AUTHORIZATION_KEY = "Authorization";

        // Without an account service the request goes out with a null header map.
        if (authProvider != null) {
            authProvider.ensureLoggedIn(new AuthCallback() {
                @Override
                public boolean handleError(RequestError requestError, boolean b) {
                    // Auth errors are not handled here, and the campaign callback is never
                    // reached.
                    return false;
                }

                @Override
                public void onAuthenticated() {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put(AUTHORIZATION_KEY, authProvider.getAuthorization());
                    requestCampaigns(callback, headers);
                }
            });
        } else {
            requestCampaigns(callback, null);
        }
    }
}

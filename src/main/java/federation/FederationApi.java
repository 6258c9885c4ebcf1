/*
 * A process-wide client for the terms service. getInstance2 creates it with the application
 * context, and requireInstance lets context-free callers reach it afterwards. Each URL is the
 * portal address, a colon, the portal port, "/tec" and the path, all read from VctSettings on
 * every call. Callers first get an app token with requestToken, then pass it together with the
 * user's id token to getConsent or postConsent. Each method returns the HttpResult of
 * HttpClient2.execute.
 */
package federation;

import android.content.Context;

import app.http.HttpClient2;
import app.http.HttpRequest;
import app.http.HttpResult;
import com.ixralin.doorentrytouch.VctSettings;
import com.ixralin.doorentrytouch.util.FederationUtils;

import okhttp3.RequestBody;

/**
 * Client of the terms and conditions service, under /tec on the portal host: an applicative
 * token for the app, then the consent state of the signed-in user, read or accepted with it.
 */
public class FederationApi {

    private static FederationApi instance;
    private final Context context;

    private FederationApi(Context context) {
        this.context = context;
    }

    /**
     * Only the first call's context is used; any context passed on later calls is ignored.
     */
    public static FederationApi getInstance2(Context context) {
        if (instance == null) {
            // The application context is kept instead of the caller's, so the singleton does not
            // hold an activity.
            instance = new FederationApi(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Throws IllegalStateException until getInstance2 has run once.
     */
    public static FederationApi requireInstance() {
        if (instance == null) {
            throw new IllegalStateException("FederationApi is created by the application");
        }
        return instance;
    }

    private String url(String path) {
        // With address A and port P, the path "/token" gives "A:P/tec/token". Settings changes
        // apply to the next request.
        return VctSettings.getPortalAddress(context) + ":" + VctSettings.getPortalPort(context) + "/tec" + path;
    }

    /**
     * Reply body: {"access_token": ...}.
     */
    public HttpResult requestToken() {
        HttpRequest request = new HttpRequest(url("/token"), HttpRequest.HttpMethod.POST);
        // A client-credentials grant whose form body carries only grant_type and client_id.
        // getBytes uses the platform default charset.
        request.setBody(RequestBody.create(HttpRequest.formMediaType,
                ("grant_type=client_credentials&client_id=" + FederationUtils.getClientId(context)).getBytes()));
        return HttpClient2.getInstance().execute(request);
    }

    /**
     * Reply body: {"requiredAction": "none"} or {"requiredAction": ..., "url": ...}.
     */
    public HttpResult getConsent(String idToken, String appToken) {
        return HttpClient2.getInstance().execute(consentRequest(HttpRequest.HttpMethod.GET, idToken, appToken));
    }

    public HttpResult postConsent(String idToken, String appToken) {
        HttpRequest request = consentRequest(HttpRequest.HttpMethod.POST, idToken, appToken);
        // The body is an empty JSON object. The POST method and the two tokens are all that
        // distinguish accepting from reading.
        request.setBody(RequestBody.create(HttpRequest.jsonMediaType, "{}".getBytes()));
        return HttpClient2.getInstance().execute(request);
    }

    private HttpRequest consentRequest(HttpRequest.HttpMethod method, String idToken, String appToken) {
        HttpRequest request = new HttpRequest(url("/consent"), method);
        // The app token from requestToken goes as a Bearer value. The user's id token goes under
        // its own key.
        request.addParam("Authorization", "Bearer " + appToken);
        request.addParam("X-User-Token", idToken);
        return request;
    }
}

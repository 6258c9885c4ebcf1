/*
 * Helpers for OAuth sign-in built on AppAuth. They persist the AuthState as JSON in the private
 * auth preferences and pick endpoints, client id, scopes and the opt-out page for the portal named
 * in the default preferences. Every portal lookup reads prefs_portal_address, falling back to the
 * app's default portal resource, and an unrecognised name yields a fixed UNKNOWN string instead of
 * an endpoint. resetAuthState reloads the saved state and saves back a trimmed copy.
 */
package com.ixralin.doorentrytouch.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.log.GraylogClient;

import com.auth0.android.jwt.Claim;
import com.auth0.android.jwt.JWT;

import com.ixralin.doorentrytouch.AppResourceIds;

import net.openid.appauth.AuthState;

import org.json.JSONException;

public abstract class FederationUtils {



    public static void saveAuthState(AuthState authState, Context context){
        // apply() updates the stored preferences at once and writes them to disk in the
        // background, so the call does not block.
        context.getSharedPreferences("auth", Context.MODE_PRIVATE).edit()
                .putString("stateJson", authState.jsonSerializeString()).apply();
    }

    /**
     * Never returns null: a missing or unparsable saved state gives a fresh, empty AuthState, with
     * parse errors only logged.
     */
    public static AuthState loadAuthState(Context context){
        String confString = context.getSharedPreferences("auth", Context.MODE_PRIVATE)
                .getString("stateJson", null);
        if (confString != null) {
            try {
                return AuthState.jsonDeserialize(confString);
            } catch (JSONException e) {
                GraylogClient.error("FederationUtils","Aut state parse exception:"+e);
                return new AuthState();
            }
        } else {
            return new AuthState();
        }
    }


    /**
     * Maps the three known portal names to the OAuth base path; any other value returns
     * UNKNOWN-BASE-URL, which then also appears in the token and authorize URLs built from it.
     */
    private static String getBaseUrl(Context context) {

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String portal = preferences.getString("prefs_portal_address", context.getResources().getString(AppResourceIds.defaultPortal));
        if ("PORTAL_PRODUCTION".equals(portal)) {
            return "https://login.portal.example/TENANT_ID_PRODUCTION/B2C_1_BS_TelroDor_App_Android-SignUpOrSignIn/oauth2/v2.0";
        } else if ("PORTAL_STAGING".equals(portal)) {
            return "https://pp.login.portal.example/TENANT_ID_STAGING/B2C_1_BS_TelroDor_App_Android-SignUpOrSignIn/oauth2/v2.0";
        } else if ("PORTAL_STABLE".equals(portal)) {
            return "https://qa.login.portal.example/TENANT_ID_STABLE/B2C_1_Portal-SignUporSignin/oauth2/v2.0";
        } else {
            return "UNKNOWN-BASE-URL";
        }

    }

    public static String getTokenUrl(Context context){
        return getBaseUrl(context) + "/token";
    }
    public static String getAuthorizeUrl(Context context){
        return getBaseUrl(context) + "/authorize";
    }

    /**
     * Same portal lookup as getBaseUrl, so the client id and the endpoints follow the same
     * preference value.
     */
    public static String getClientId(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String portal = preferences.getString("prefs_portal_address", context.getResources().getString(AppResourceIds.defaultPortal));
        if ("PORTAL_PRODUCTION".equals(portal)) {
            return "CLIENT_ID_PRODUCTION";
        } else if ("PORTAL_STAGING".equals(portal)) {
            return "CLIENT_ID_STAGING";
        } else if ("PORTAL_STABLE".equals(portal)) {
            return "CLIENT_ID_STABLE";
        } else {
            return "UNKNOWN-CLIENTID";
        }
    }
    public static void resetAuthState(Context context){
        // start a fresh state from parts of the saved one
        AuthState state = loadAuthState(context);

        // The new state keeps only state.getAuthorizationServiceConfiguration() and, when present, state.getLastRegistrationResponse(). Everything else in the
        // saved state is dropped on save.
        AuthState mergedState = new AuthState(state.getAuthorizationServiceConfiguration());

        // A state with no registration response is saved with the configuration alone.
        if (state.getLastRegistrationResponse() != null) {
            mergedState.update(state.getLastRegistrationResponse());
        }

        saveAuthState(mergedState, context);
    }
    public static String getScopes(Context context){
        // Client id and offline_access separated by a space, e.g. "CLIENT_ID_STAGING
        // offline_access" for the staging portal.
        return (getClientId(context) + " offline_access" );
    }
    /**
     * Consent page address for the selected portal, or UNKNOWN-OPT-OUT.
     */
    public static String getOptOutUrl(Context context){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String portal = preferences.getString("prefs_portal_address", context.getResources().getString(AppResourceIds.defaultPortal));
        if ("PORTAL_PRODUCTION".equals(portal)) {
            return "https://mysettings.portal.example/UserConsents/Consent";
        } else if ("PORTAL_STAGING".equals(portal)) {
            return "https://mysettings.pp-portal.example/UserConsents/Consent";
        } else if ("PORTAL_STABLE".equals(portal)) {
            return "https://backoffice-qa.portal.example/UserConsents/Consent";
        } else {
            return "UNKNOWN-OPT-OUT";
        }
    }

    /**
     * Unlike the other URL helpers, this returns the full authorize endpoint of the password flow,
     * not a base path.
     */
    public static String getPasswordAuthorizeUrl(Context context){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String portal = preferences.getString("prefs_portal_address", context.getResources().getString(AppResourceIds.defaultPortal));
        if ("PORTAL_PRODUCTION".equals(portal)) {
            return "https://login.portal.example/TENANT_ID_PRODUCTION/B2C_1_BS_TelroDor_App_Android-password/oauth2/v2.0/authorize";
        } else if ("PORTAL_STAGING".equals(portal)) {
            return "https://pp.login.portal.example/TENANT_ID_STAGING/B2C_1_BS_TelroDor_App_Android-password/oauth2/v2.0/authorize";
        } else if ("PORTAL_STABLE".equals(portal)) {
            return  "https://qa.login.portal.example/TENANT_ID_STABLE/B2C_1_Portal-Password/oauth2/v2.0/authorize";
        } else {
            return "UNKNOWN-BASE-URL";
        }
    }


    /**
     * True only when the token's newUser claim reads as the string "true"; any other value, or any
     * exception while decoding the token, gives false.
     */
    public static boolean isNewUser(String idToken){
        try {
            JWT currentToken = new JWT(idToken);
            Claim isNewUser = currentToken.getClaim("newUser");
            return "true".equals(isNewUser.asString());
        } catch (Exception ex){
            return false;
        }

    }



}

/*
 * Runs an OAuth authorization-code login through AppAuth against the federation endpoints, then
 * passes the access token to VctService to run the terms-and-conditions and account-federation
 * procedures. The login button calls startLogin. Its browser result comes back to onActivityResult
 * under RC_AUTH, where the authorization response is exchanged for tokens. onTokenRequestCompleted
 * then saves those tokens and starts the terms step. An error description carrying a specific code
 * diverts to startPasswordReset, whose successful RC_RESET result starts the login again. The two
 * ProcedureClient handlers chain the service steps: terms done triggers a federation check,
 * federation done opens the confirmation screen, and a terms-update error opens the terms
 * confirmation fragment.
 */
package app.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.base.BaseFragment;
import app.log.GraylogClient;
import app.permissions.CommResult;
import app.procedure.EliotFederateAccountProcedure;
import app.procedure.ProcedureClient;
import app.procedure.TermsAndConditionsProcedure;

import com.ixralin.doorentrytouch.LayoutIds;
import com.ixralin.doorentrytouch.StringIds;
import com.ixralin.doorentrytouch.ViewIds;
import com.ixralin.doorentrytouch.VctService;
import com.ixralin.doorentrytouch.activities.VctDrawerActivity;
import com.ixralin.doorentrytouch.util.FederationUtils;

import java.io.Serializable;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.ResponseTypeValues;
import net.openid.appauth.TokenResponse;

public class VctFederationStartFragment extends BaseFragment implements AuthorizationService.TokenResponseCallback {

    /**
     * Request codes that let onActivityResult tell a returning login flow apart from a returning
     * password-reset flow.
     */
    private static final int RC_AUTH = 123;
    private static final int RC_RESET = 124;

    /**
     * Assigned in onCreateView from the host activity; the login methods, result handling and both
     * procedure handlers all rely on it being set by then.
     */
    private VctDrawerActivity drawerActivity;

    /**
     * Exists only between onCreateView and onDestroyView, where it is disposed and set to null, so
     * onActivityResult checks it before use.
     */
    private AuthorizationService mAuthService;

    // Login click method
    private void startLogin() {
        // The waiting indicator stays on across the browser round trip and is cleared by whichever
        // result or error handler ends the flow.
        drawerActivity.setWaiting(true);
        AuthorizationServiceConfiguration serviceConfig =
                new AuthorizationServiceConfiguration(
                        Uri.parse(FederationUtils.getAuthorizeUrl(drawerActivity)), // auth endpoint
                        Uri.parse(FederationUtils.getTokenUrl(drawerActivity))
                );
        // Saves a fresh AuthState that holds only the endpoint configuration and replaces any
        // earlier tokens, so the later loads in onActivityResult and onTokenRequestCompleted
        // update this login's state.
        FederationUtils.saveAuthState(new AuthState(serviceConfig), getHostActivity());

        AuthorizationRequest.Builder authRequestBuilder = new AuthorizationRequest.Builder(
                serviceConfig,
                FederationUtils.getClientId(getHostActivity()),
                ResponseTypeValues.CODE,
                Uri.parse("com.ixralin.doorentrytouch://oauth2/redirect")
        );
        authRequestBuilder.setScope(FederationUtils.getScopes(getHostActivity()));
        // The OpenID prompt value "login" asks the server to show its login screen even if a
        // session already exists.
        authRequestBuilder.setPrompt("login");
        Intent intent = mAuthService.getAuthorizationRequestIntent(authRequestBuilder.build());
        // The reply is delivered to onActivityResult with RC_AUTH.
        startActivityForResult(intent, RC_AUTH);
    }

    /**
     * Follows the same flow as startLogin, but uses the password-reset authorize URL and does not
     * force the login prompt. It overwrites the saved AuthState with this configuration, and
     * startLogin replaces it again when it retries.
     */
    private void startPasswordReset() {
        drawerActivity.setWaiting(true);
        AuthorizationServiceConfiguration serviceConfig =
                new AuthorizationServiceConfiguration(
                        Uri.parse(FederationUtils.getPasswordAuthorizeUrl(drawerActivity)), // auth endpoint
                        Uri.parse(FederationUtils.getTokenUrl(drawerActivity))
                );
        FederationUtils.saveAuthState(new AuthState(serviceConfig), getHostActivity());

        AuthorizationRequest.Builder authRequestBuilder = new AuthorizationRequest.Builder(
                serviceConfig,
                FederationUtils.getClientId(getHostActivity()),
                ResponseTypeValues.CODE,
                Uri.parse("com.ixralin.doorentrytouch://oauth2/redirect")
        );
        authRequestBuilder.setScope(FederationUtils.getScopes(getHostActivity()));
        Intent intent = mAuthService.getAuthorizationRequestIntent(authRequestBuilder.build());
        startActivityForResult(intent, RC_RESET);
    }

    /**
     * AppAuth calls this after performTokenRequest. A non-null response is merged into the saved
     * AuthState, and its access token is sent to the terms procedure. Waiting stays on here; the
     * procedure handlers clear it on an error or when federation finishes. If both arguments are
     * null, nothing happens and the indicator stays on.
     */
    @Override
    public void onTokenRequestCompleted(TokenResponse tokenResponse, AuthorizationException authException) {
        if (null != tokenResponse) {
            AuthState authState = FederationUtils.loadAuthState(getHostActivity());
            // update keeps the earlier authorization response and adds the tokens, and the state
            // is saved again so the procedure handlers can later read the access token from it.
            authState.update(tokenResponse, authException);
            FederationUtils.saveAuthState(authState, getHostActivity());
            GraylogClient.debug(getLogTag(), "Got Bearer token");

            Intent intent = new Intent(getHostActivity(), VctService.class);
            intent.setAction("com.ixralin.doorentrytouch.PROCEDURE_HANDLE_TeC");
            intent.putExtra("eliotToken", authState.getAccessToken());
            getHostActivity().startService(intent);
        } else if (null != authException) {
            drawerActivity.setWaiting(false);
            // show error
            GraylogClient.error(getLogTag(), "Token request failed: " + authException.errorDescription);
            drawerActivity.showSnackbar(StringIds.loginFailed);
        }
    }

    /**
     * Handles both browser flows. For RC_AUTH, a response leads to the token exchange, and an
     * error either starts a password reset or reports a failed login. For RC_RESET, success
     * retries the login and failure is only logged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_AUTH) {
            // Without a reply intent there is nothing to parse, so the login is reported as
            // failed.
            if (data == null) {
                drawerActivity.setWaiting(false);
                GraylogClient.error(getLogTag(), "Failed to authorize: reply is null");
                drawerActivity.showSnackbar(StringIds.loginFailed);
                return;
            }
            AuthorizationResponse resp = AuthorizationResponse.fromIntent(data);
            AuthorizationException ex = AuthorizationException.fromIntent(data);
            if (null != resp) {
                AuthState authState = FederationUtils.loadAuthState(getHostActivity());
                // Records the authorization code response in the saved state before the tokens
                // arrive, because onTokenRequestCompleted loads and extends this same state.
                authState.update(resp, ex);
                FederationUtils.saveAuthState(authState, getHostActivity());
                // request the access token
                if (null != mAuthService) {
                    // The exchange request is built from the response's authorization code; the
                    // result arrives asynchronously in onTokenRequestCompleted, since this
                    // fragment is the callback.
                    mAuthService.performTokenRequest(resp.createTokenExchangeRequest(), this);
                } else {
                    GraylogClient.error(getLogTag(), "mAuthService disposed before getting result! this should never happen");
                    drawerActivity.setWaiting(false);
                }
            } else if (null != ex) {
                drawerActivity.setWaiting(false);
                GraylogClient.error(getLogTag(), "Failed to authorize: " + ex.errorDescription);
                // start the password reset on this error code
                if (("" + ex.errorDescription).contains("AADB2C90118")) {
                    startPasswordReset();
                } else {
                    // display snackbar
                    drawerActivity.showSnackbar(StringIds.loginFailed);
                }
            }
        // reset password result
        } else if (requestCode == RC_RESET) {
            // Waiting is cleared up front because every branch below ends the flow, unless
            // startLogin sets it again.
            drawerActivity.setWaiting(false);

            if (data == null) {
                GraylogClient.error(getLogTag(), "Reset password: reply is null");
                return;
            }
            AuthorizationException ex = AuthorizationException.fromIntent(data);
            // A failed reset is only logged, with no snackbar, and the user stays on this screen.
            if (ex != null) {
                GraylogClient.error(getLogTag(), "Failed to reset Password: " + ex.errorDescription);
            } else {
                GraylogClient.debug(getLogTag(), "Reset Password Succeeded");
                // retry authorization
                startLogin();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GraylogClient.debug(getLogTag(), "onCreateView");
        View rootView = inflater.inflate(LayoutIds.fragmentFederationStart, container, false);

        rootView.findViewById(ViewIds.loginButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLogin();
            }
        });

        applyTopPadding(rootView, false);

        // The host must be a VctDrawerActivity, otherwise the cast throws.
        drawerActivity = (VctDrawerActivity) getHostActivity();
        drawerActivity.setTitleFromResource(StringIds.federationTitle);
        drawerActivity.showBackButton();

        // init AppAuth to perform the Oauth
        mAuthService = new AuthorizationService(getHostActivity());
        // Both handlers subscribe to their procedures by name while the view exists, so results
        // started by this fragment's service intents reach them.
        termsHandler.listen(getHostActivity(), "EliotHandleTermsAndConditionsProcedure");
        federateHandler.listen(getHostActivity(), "VctEliotFederateAccountProcedure");
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing releases AppAuth's resources, and nulling the field makes a late
        // onActivityResult log an error instead of using a disposed service.
        mAuthService.dispose();
        mAuthService = null;
        GraylogClient.debug(getLogTag(), "onDestroyView");
        termsHandler.stopListening();
        federateHandler.stopListening();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both handlers switch to queuing on pause and flush on resume, so the pair must stay
        // balanced with onResume.
        termsHandler.startQueuing();
        federateHandler.startQueuing();
    }

    @Override
    public void onResume() {
        super.onResume();
        termsHandler.flushQueue();
        federateHandler.flushQueue();
    }

    @Override
    public String getLogTag() {
        return "VctFederationStartFragment";
    }

    /**
     * Handles results of the terms procedure started after the token exchange. Field initializers
     * run during construction, which works here only because getLogTag returns a constant.
     */
    ProcedureClient termsHandler = new ProcedureClient(getLogTag()) {

        @Override
        public void onError(Serializable state, CommResult.ErrorCode error, String errorPayload) {
            // The cast assumes the procedure always reports a TermsStep as its state.
            TermsAndConditionsProcedure.TermsStep stat = (TermsAndConditionsProcedure.TermsStep) state;
            GraylogClient.error(getLogTag(), "Got error: " + error + " on status " + stat);

            drawerActivity.setWaiting(false);
            // For this error, errorPayload is passed on as the "privacyUrl" argument, which the
            // confirmation fragment turns into the policy link.
            if (error == CommResult.ErrorCode.e_UpdateTermsAndConditions) {
                // start terms and conditions confirmation fragment
                Fragment confirmFragment = new VctFederationTeCConfirmFragment();
                Bundle bundle = new Bundle();
                bundle.putString("privacyUrl", errorPayload);
                confirmFragment.setArguments(bundle);
                drawerActivity.showFragment2(confirmFragment);

            } else {
                switch (error) {
                    case e_InternalServerError:
                    case e_SslHandShakeError:
                        drawerActivity.showSnackbarMessage(getString(StringIds.serverError));
                        break;
                    // Clears the saved auth state, then falls through to the default handling as
                    // well.
                    case e_TokenNotValidated:
                        FederationUtils.resetAuthState(drawerActivity);
                    default:
                        manageSpecificErrorDefault(error, error);
                }
            }
        }

        // Sends a federation request with justCheck set and the access token from the saved
        // AuthState. Waiting stays on until federateHandler reports back.
        @Override
        public void onDone(Serializable state) {
            // Terms already accepted, federate account
            Intent intent = new Intent(getHostActivity(), VctService.class);
            intent.setAction("com.ixralin.doorentrytouch.PROCEDURE_FEDERATE_ACCOUNT");
            intent.putExtra("eliotToken", FederationUtils.loadAuthState(getHostActivity()).getAccessToken());
            intent.putExtra("justCheck", true);
            getHostActivity().startService(intent);
        }

        @Override
        public void onConnected() {
        }
    };

    /**
     * Handles results of the federation procedure. Its errors follow the same mapping as
     * termsHandler, except that there is no terms-update case.
     */
    ProcedureClient federateHandler = new ProcedureClient(getLogTag()) {

        @Override
        public void onError(Serializable state, CommResult.ErrorCode error, String errorPayload) {
            EliotFederateAccountProcedure.FederationStep stat = (EliotFederateAccountProcedure.FederationStep) state;
            GraylogClient.error(getLogTag(), "Got error: " + error + " on status " + stat);

            drawerActivity.setWaiting(false);
            switch (error) {
                case e_InternalServerError:
                case e_SslHandShakeError:
                    drawerActivity.showSnackbarMessage(getString(StringIds.serverError));
                    break;
                // Clears the saved auth state, then falls through to the default handling.
                case e_TokenNotValidated:
                    FederationUtils.resetAuthState(drawerActivity);
                default:
                    manageSpecificErrorDefault(error, error);
            }
        }

        @Override
        public void onDone(Serializable state) {
            // Federation finished, so the waiting indicator set at login start is cleared before
            // moving to the confirmation screen.
            drawerActivity.setWaiting(false);

            Fragment fragment = new FederationConfirmFragment();
            drawerActivity.showFragment2(fragment);
        }

        @Override
        public void onConnected() {
        }
    };
}

/*
 * Lets the user delete their account in one of two modes, chosen by loginRequired. In login mode
 * the click handler checks for a valid email and a non-empty password and passes both to the
 * service. Otherwise it loads the stored user and requires the password field to hold that user's
 * email as confirmation. Both paths start VctService with the PROCEDURE_DELETE_ACCOUNT action and
 * turn on the waiting state. The outcome returns through the ProcedureClient registered in
 * onCreate, which queues events while paused, flushes them on resume and stops listening on
 * destroy. loginRequired must be known before onCreateView, because it decides which views are
 * shown.
 */
package app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixralin.doorentrytouch.AppResourceIds;
import com.ixralin.doorentrytouch.StringIds;
import com.ixralin.doorentrytouch.VctService;
import com.ixralin.doorentrytouch.ViewIds;
import com.ixralin.doorentrytouch.activities.VctDrawerActivity;
import com.ixralin.doorentrytouch.widget.EditTextErr;
import com.ixralin.myhomeplay.database.MhpUser;

import java.io.Serializable;

import app.base.BaseFragment;
import app.dialogs.VctActionOkFragment;
import app.database.PlantDataSource;
import app.log.GraylogClient;
import app.permissions.CommResult;
import app.procedure.DeleteAccountProcedure;
import app.procedure.ProcedureClient;

public class DeleteAccountFragment extends BaseFragment {

    /**
     * Selects between the two deletion modes. It is saved under the "doLogin" key on state save
     * and read back in onCreateView; it is false unless set.
     */
    private boolean loginRequired = false;
    private EditTextErr userIdField;
    private EditTextErr passwordField;
    private ImageButton deleteButton;
    VctDrawerActivity drawerActivity;

    /**
     * Overwrites loginRequired only when the bundle exists and has the key. On a null bundle or a
     * missing key, the value from setLoginRequired or the default stays. The key is removed once
     * read.
     */
    private void restoreState(Bundle savedInstanceState) {
        if(savedInstanceState == null)
            return;
        if(savedInstanceState.containsKey("doLogin")){
            loginRequired = savedInstanceState.getBoolean("doLogin");
            savedInstanceState.remove("doLogin");
        }
    }

    /**
     * Call this before the view is created. Later calls still change which branch the delete click
     * takes, but not the user-id field or back-button visibility already applied in onCreateView.
     */
    public void setLoginRequired(boolean isLoginRequired) {
        loginRequired = isLoginRequired;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The name passed here links this client to the delete-account procedure the service runs.
        // Registering in onCreate pairs with stopListening in onDestroy.
        procedure.listen(getHostActivity(), "VctDeleteAccountProcedure");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GraylogClient.info("VctDeleteAccountFragment","onCreateView");
        // Must come before any read of loginRequired below, because padding, back-button
        // visibility and user-id visibility all depend on it.
        restoreState(savedInstanceState);
        View rootView = inflater.inflate(StringIds.deleteAccountLayout, container, false);
        setDrawerEnabled(true);
        drawerActivity = (VctDrawerActivity)getHostActivity();
        drawerActivity.setTitle(getString(AppResourceIds.deleteAccountTitle));
        drawerActivity.showBackButton();
        applyTopPadding(rootView, loginRequired);
        uppercaseTitle(rootView);
        setBackType(BackType.resetStack);

        // The back button is visible only in login mode; the same view gets its click handler
        // further down.
        rootView.findViewById(ViewIds.backButton).setVisibility(loginRequired?View.VISIBLE:View.GONE);

        userIdField = (EditTextErr) rootView.findViewById(ViewIds.userIdField);
        passwordField = (EditTextErr) rootView.findViewById(ViewIds.passwordField);
        deleteButton = (ImageButton) rootView.findViewById(ViewIds.confirmButton);

        final CheckBox chkShowPass = (CheckBox)rootView.findViewById(ViewIds.showPasswordCheck);
        chkShowPass.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking the box passes false, and unchecking passes true, so the transformation
                // follows the inverse of the check state.
                passwordField.setPasswordTransformation(!isChecked);
            }
        });
        userIdField.setVisibility(loginRequired?View.VISIBLE:View.GONE);
        passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME "Go" action submits, through performClick, so keyboard submission
                // runs exactly the button's validation. Other actions return false and keep their
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    hideKeyboard();
                    deleteButton.performClick();
                    return true;
                }
                return false;
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears error backgrounds left by an earlier attempt. The user id is normalised
                // before isValidEmail checks it.
                userIdField.setNormalBackground();
                passwordField.setNormalBackground();
                userIdField.normalizeText();
                Intent delIntent = new Intent(getHostActivity(), VctService.class);
                delIntent.setAction("com.ixralin.doorentrytouch.PROCEDURE_DELETE_ACCOUNT");
                // Example: a valid user id with an empty password turns the password field red,
                // shows invalidPasswordInput and returns without starting the service.
                if (loginRequired) {
                    if (!userIdField.isValidEmail()) {
                        drawerActivity.showSnackbar(AppResourceIds.invalidUserId);
                        userIdField.setErrorBackground();
                        return;
                    }
                    if (TextUtils.isEmpty(passwordField.getText())) {
                        passwordField.setErrorBackground();
                        drawerActivity.showSnackbar(AppResourceIds.invalidPasswordInput);
                        return;
                    }
                    // In this branch "dologin" is sent as false together with the typed
                    // credentials. The other branch sends true and no credentials.
                    delIntent.putExtra("dologin", false);
                    // Concatenating with "" turns each field's Editable into a plain String for
                    // the extra.
                    delIntent.putExtra("uid", "" + userIdField.getText());
                    delIntent.putExtra("pw", "" + passwordField.getText());
                } else {
                    // The database is opened only to read the stored user, and closed before the
                    // null check, so no early return leaves it open.
                    PlantDataSource plantDataSource = new PlantDataSource(getHostActivity());
                    plantDataSource.open();
                    MhpUser user = plantDataSource.getUser();
                    plantDataSource.close();
                    if(user == null){
                        GraylogClient.error("VctDeleteAccountFragment", "Unable to retrieve user info");
                        drawerActivity.showSnackbarMessage("Unable to retrieve user info");
                        return;
                    }
                    if(!(""+user.getEmail()).equals(""+passwordField.getText())){
                        passwordField.setText("");
                        passwordField.setErrorBackground();
                        drawerActivity.showSnackbar(AppResourceIds.confirmationMismatch);
                        return;
                    }
                    delIntent.putExtra("dologin", true);
                }
                // The waiting indicator stays on until onDone or onError clears it.
                drawerActivity.setWaiting(true);
                getHostActivity().startService(delIntent);
            }
        });
        View headButton = rootView.findViewById(ViewIds.backButton);
        headButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerActivity.onBackPressed();
            }
        });
        return rootView;
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        procedure.stopListening();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Procedure events arriving while paused are held, not applied to the UI, until onResume
        // flushes them.
        procedure.startQueuing();
    }

    @Override
    public void onResume() {
        super.onResume();
        procedure.flushQueue();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putBoolean("doLogin", loginRequired);
    }

    @Override
    public String getLogTag() {
        return "VctDeleteAccountFragment";
    }

    /********************************************************************
     * PROCEDURE
     *******************************************************************/

    ProcedureClient procedure = new ProcedureClient(getLogTag()) {

        @Override
        public void onConnected() {
            // nothing
        }

        @Override
        public void onError(Serializable step, final CommResult.ErrorCode errCode, String specificReason) {
            // The cast assumes the step sent by the delete-account procedure is a
            // DeleteAccountStep.
            final DeleteAccountProcedure.DeleteAccountStep mStep = (DeleteAccountProcedure.DeleteAccountStep)step;
            GraylogClient.error(logTag, "Got error: " + errCode + " on status " + mStep);
            // Waiting is cleared first, so every error branch below leaves the screen usable
            // again.
            drawerActivity.setWaiting(false);
            switch (errCode){
                case e_InvalidPassword:
                    drawerActivity.showSnackbar(AppResourceIds.invalidPassword);
                    getPasswordField().setErrorBackground();
                    break;
                case e_passwordExpired:
                    drawerActivity.showSnackbarMessage(getString(AppResourceIds.passwordExpired));
                    getPasswordField().setErrorBackground();
                    break;
                case e_UserDisabled:
                    // specificReason is expected to hold a number. Any parse failure leaves -1,
                    // and zero or a negative value takes the generic invalid-password message.
                    // Example: "3" turns "%val%" in the userDisabled text into 3.
                    int rem = -1;
                    try{
                        rem = Integer.parseInt(specificReason);
                    }
                    catch (Exception e){}
                    if (rem > 0) {
                        String rstring = getResources().getString(AppResourceIds.userDisabled).replace("%val%", ""+rem);
                        drawerActivity.showSnackbarMessage(rstring);
                        getPasswordField().setErrorBackground();
                    } else {
                        drawerActivity.showSnackbar(AppResourceIds.invalidPassword);
                        getPasswordField().setErrorBackground();
                    }
                    break;
                // Handled here only in login mode; otherwise there is no break and control falls
                // through to the default handling.
                case e_Unauthorized:
                    if (isLoginRequired()) {
                        drawerActivity.showSnackbarMessage(getString(AppResourceIds.unauthorized));
                        getPasswordField().setErrorBackground();
                        getUserIdField().setErrorBackground();
                        break;
                    }
                default:
                    manageSpecificErrorDefault(errCode, errCode);
            }
        }

        @Override
        public void onDone(Serializable status) {
            drawerActivity.setWaiting(false);
            // Both modes use the same three texts. Only the non-login mode goes through
            // setTextsWithFlag with true.
            VctActionOkFragment vx = new VctActionOkFragment();
            if (isLoginRequired()) {
                vx.setTexts(getResources().getString(AppResourceIds.accountDeleted),
                        getResources().getString(AppResourceIds.accountDeleted),
                        getResources().getString(AppResourceIds.accountDeletedAction));
            } else {
                vx.setTextsWithFlag(getResources().getString(AppResourceIds.accountDeleted),
                        getResources().getString(AppResourceIds.accountDeleted),
                        getResources().getString(AppResourceIds.accountDeletedAction), true);
            }
            ((VctDrawerActivity) getHostActivity()).showFragment2(vx);
        }
    };

    /********************************************************************
     * UTILITIES
     *******************************************************************/

    /** @return if user is required to login **/
    private boolean isLoginRequired() { return loginRequired; }

    /** @return user id field **/
    private EditTextErr getUserIdField() { return userIdField; }

    /** @return password field **/
    private EditTextErr getPasswordField() { return passwordField; }

}

/*
 * Android screen where a user accepts the terms and privacy documents and picks marketing and
 * analytics consent before an account is created or updated. Work runs as a small state machine:
 * moveToState starts at most one controller request, and onResult detaches it and moves on
 * according to the current Step. On resume, a contract-version lookup runs if the profile has
 * none, retrying once with locale-fallback URLs when the server answers not found. Callers hand in
 * the profile and flags through setArguments, and checkbox state plus the profile as JSON survive
 * recreation through onSaveInstanceState and restoreState.
 */
package app.telrodor.userupdate;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import ixralin.btcommlib.domain.restclient.btwebportal.UserResponse;

import com.ixralin.doorentrytouch.AppResourceIds;
import com.ixralin.doorentrytouch.LayoutIds;
import com.ixralin.doorentrytouch.VctApplication;
import com.ixralin.doorentrytouch.VctSettings;
import com.ixralin.doorentrytouch.ViewIds;
import com.ixralin.doorentrytouch.activities.VctDrawerActivity;
import com.ixralin.doorentrytouch.util.CompatibilityUtils;

import api.UserProfile;

import app.base.BaseFragment;
import app.controller.BaseController;
import app.controller.CreateAccountController;
import app.controller.GetContractVersionController;
import app.controller.UpdateAccountController;
import app.log.GraylogClient;
import app.permissions.CommResult;

public class TermsAndConditionsFragment extends BaseFragment implements BaseController.ControllerListener {
    /**
     * Workflow steps; none means no request is pending, and each other value names the request
     * whose result onResult expects.
     */
    private enum Step{ none, getContract, getContractLocaleFallback, createUser, updateUser }
    private String logTag = "VctTermAndCondFragment";
    private VctDrawerActivity drawerActivity;

    private UserProfile user = null;
    private CheckBox readCheckBox = null, readSecondCheckBox = null;
    private RadioButton privacyMarketingRadio = null, privacyMarketingFalseRadio = null;
    private RadioButton googleAnalyticsRadio = null, googleAnalyticsFalseRadio = null;


    /**
     * The single request in flight; non-null means the fragment is still registered as its
     * listener and awaiting onResult.
     */
    private BaseController controller = null;
    /**
     * Read by onResult and handleError to decide what a result or error means, so it must name the
     * step that started the current controller.
     */
    private Step state = Step.none;
    private boolean isUpdate = false;
    /**
     * Chooses the fallback variant of the contract and privacy URLs; onResult sets it true only
     * when the fallback lookup is the one that succeeded.
     */
    private boolean useLocaleFallback = false;
    /**
     * Non-null switches on contract-only mode: other description text, back logs out, the update
     * sends this password, and success flags the host intent for re-login.
     */
    private String onlyContractPassword = null;
    private View rootView;
    /**
     * When true, a fresh update screen does not copy the profile's stored consent values into the
     * controls.
     */
    private boolean prefilled = false;


    /**
     * Only one failure is recovered: e_NotFound during getContract retries with the locale
     * fallback. An e_NotFound from getContractLocaleFallback lands in default, so the retry
     * happens at most once and cannot loop.
     */
    private void handleError(CommResult.ErrorCode error, Object result, String errorMsg) {
        GraylogClient.error(logTag, "Error received: " + error + "/" + errorMsg);

        // Handling workflow failures:
        switch (state) {
            case getContract:
                if (error.matches(CommResult.ErrorCode.e_NotFound)) {
                    moveToState(Step.getContractLocaleFallback);
                    return;
                }
                // other errors, we simply go back to top
                break;
            default:
                // any error is handled as usual, no workflow fixes.
                break;
        }

        // No recovery, move to none (ending this workflow), and if needed relaunch login activity
        moveToState(Step.none);
        // If manageSpecificError deals with the code itself, no generic error message is shown.
        if (manageSpecificError(error, error, ErrorAction.GOTO_LOGIN_OK)) return;

        if(!CommResult.ErrorCode.e_NoError.matches(error)) {
            manageError("Error: " + error + "/" + errorMsg, ErrorAction.GOTO_LOGIN);
        }
    }

    /**
     * Runs from onCreateView after the checkbox and radio fields are looked up, because it sets
     * their checked state directly. Keys match those written in onSaveInstanceState.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        GraylogClient.debug(logTag, "Restore State");
        isUpdate = savedInstanceState.getBoolean("mIsUpdate", false);
        useLocaleFallback = savedInstanceState.getBoolean("mUseLocaleFallback", false);
        readCheckBox.setChecked(savedInstanceState.getBoolean("mIRead", false));
        readSecondCheckBox.setChecked(savedInstanceState.getBoolean("mIRead_2", false));
        privacyMarketingRadio.setChecked(savedInstanceState.getBoolean("mPrivacyMarketing", false));
        privacyMarketingFalseRadio.setChecked(savedInstanceState.getBoolean("mPrivacyMarketing_false", false));
        googleAnalyticsRadio.setChecked(savedInstanceState.getBoolean("mGoogleAnalytics", false));
        googleAnalyticsFalseRadio.setChecked(savedInstanceState.getBoolean("mGoogleAnalytics_false", false));
        onlyContractPassword = savedInstanceState.getString("mOnlyContractPassword");
        String json = savedInstanceState.getString("mUser", "");
        // Without a saved profile there is nothing to submit, so the screen is left through the
        // activity's back handling.
        if (TextUtils.isEmpty(json)) {
            drawerActivity.onBackPressed();
        }
        this.user = new UserProfile(savedInstanceState.getString("mUser", ""));
    }

    /**
     * Any pending controller is detached first so its late result cannot reach onResult under the
     * new step. The new state is stored only after the switch, so the log line above still shows
     * the old step.
     */
    private void moveToState(Step newState) {
        GraylogClient.debug(logTag, "Moving to " + state + " -> " + newState);
        if (controller != null) {
            GraylogClient.warn(logTag, "Still waiting results from controller " + controller);
            controller.removeListener(this);
            controller = null;
        }

        VctDrawerActivity activity = (VctDrawerActivity) getHostActivity();
        switch (newState) {
            case none:
                drawerActivity.setWaiting(false);
                break;
            case getContractLocaleFallback:
            case getContract:
                drawerActivity.setWaiting(true);
                GetContractVersionController gcvc = new GetContractVersionController(getHostActivity());
                GraylogClient.debug(logTag, "Acquiring contract version");
                // The boolean picks the fallback contract URL only for the fallback step; that URL
                // is what the controller is given through setPlantId.
                gcvc.setPlantId(VctSettings.getContractAgreementUrl(getHostActivity(), newState == Step.getContractLocaleFallback));
                controller = gcvc;
                gcvc.addListener(this);
                controller.start4();
                break;
            case createUser:
                drawerActivity.setWaiting(true);
                GraylogClient.debug(logTag, "Create new user");

                // The note records the app version alongside the new account.
                user.setNote("doorentryforMHT-android-" + VctSettings.getAppVersion(getHostActivity()));
                CreateAccountController cac = new CreateAccountController(getHostActivity());
                cac.setAccount(user);
                controller = cac;
                cac.addListener(this);
                controller.start4();
                break;
            case updateUser:
                drawerActivity.setWaiting(true);
                GraylogClient.debug(logTag, "Update user");
                UpdateAccountController uuc = new UpdateAccountController(activity);

                user.setNote("doorentryforHOMETOUCH-android-" + VctSettings.getAppVersion(getHostActivity()));

                // In contract-only mode the stored password is sent with the profile; otherwise
                // only the profile is sent.
                if(onlyContractPassword != null){
                    uuc.setAccountAndPassword(user, onlyContractPassword);
                }else {
                    uuc.setAccount(user);
                }

                controller = uuc;
                uuc.addListener(this);
                controller.start4();
                break;
        }

        state = newState;
    }

    /**
     * Each checkbox text is cleared, and a separate underlined TextView opens the matching
     * document URL with ACTION_VIEW. useLocaleFallback is read at click time, so a fallback found
     * after setup still changes the opened document. It uses the rootView field, which
     * onCreateView sets before onResume runs.
     */
    private void setupLinks(){
        TextView readLink=(TextView)rootView.findViewById(ViewIds.termsLink);
        TextView readSecondLink=(TextView)rootView.findViewById(ViewIds.privacyLink);

        readCheckBox.setText("");
        CompatibilityUtils.setHtmlText(readLink,
                        "<u>" + getResources().getString(AppResourceIds.termsLinkLabel) + "</u>");
        readLink.setClickable(true);
        readLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(VctSettings.getContractAgreementPdfUrl(getHostActivity(), useLocaleFallback)));
                startActivity(i);

            }
        });

        readSecondCheckBox.setText("");
        CompatibilityUtils.setHtmlText(readSecondLink,
                "<u>" + getResources().getString(AppResourceIds.privacyLinkLabel) + "</u>");
        readSecondLink.setClickable(true);
        readSecondLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(VctSettings.getPrivacyAgreementPdfUrl(getHostActivity(),useLocaleFallback)));
                startActivity(i);
            }
        });

    }

    // public interface ------------------------------------------------------

    public TermsAndConditionsFragment() {
    }

    /**
     * Shorthand for a normal flow: no contract-only password and no prefilled flag.
     */
    public void setArgumentsWithoutPassword(UserProfile theUser, boolean isUpdate, boolean useLocaleFallback) {
        this.setArguments(theUser, isUpdate, null, useLocaleFallback, false);
    }

    /**
     * Plain field assignment, not the Fragment arguments bundle, so these values outlive
     * recreation only through onSaveInstanceState. prefilled is not saved, but it only matters
     * when there is no saved state.
     */
    public void setArguments(UserProfile theUser, boolean isUpdate, String onlyContractPassword, boolean useLocaleFallback, boolean prefilled) {
        this.user = theUser;
        this.isUpdate = isUpdate;
        this.onlyContractPassword = onlyContractPassword;
        this.useLocaleFallback = useLocaleFallback;
        this.prefilled = prefilled;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This local shadows the rootView field until it is assigned near the end of the method.
        View rootView = inflater.inflate(LayoutIds.termsAndConditionsFragment, container, false);
        setPaddingEnabled(true);


        // Contract-only mode replaces the description text when the layout contains that view.
        if(this.onlyContractPassword != null){
            TextView termsDescription = (TextView) rootView.findViewById(ViewIds.termsDescription);
            if( termsDescription != null){
                termsDescription.setText(getResources().getString(AppResourceIds.termsDescriptionContractOnly));
            }
        }

        uppercaseTitle(rootView);


        this.drawerActivity = (VctDrawerActivity) getHostActivity();

        // Set the screen title
        drawerActivity.setTitleFromResource(isUpdate? AppResourceIds.updateTermsTitle: AppResourceIds.termsTitle);


        if (isUpdate) {
            // hide unneeded toolbar space
            setPaddingEnabled(false);
            drawerActivity.showBackButton();
        }

        // In contract-only mode, back logs the user out to the welcome screen instead of returning
        // to the previous fragment.
        if(this.onlyContractPassword != null){
            setBackType(BackType.back_private);
            setBackAction(new Runnable() {
                @Override
                public void run() {
                BaseFragment.logoutToWelcome(drawerActivity);
            }
        });
        }


        this.readCheckBox = (CheckBox) rootView.findViewById(ViewIds.termsCheckBox);
        this.readSecondCheckBox = (CheckBox) rootView.findViewById(ViewIds.privacyCheckBox);
        this.privacyMarketingRadio = (RadioButton)rootView.findViewById(ViewIds.marketingYesRadio);
        this.privacyMarketingFalseRadio = (RadioButton)rootView.findViewById(ViewIds.marketingNoRadio);
        this.googleAnalyticsRadio = (RadioButton)rootView.findViewById(ViewIds.analyticsYesRadio);
        this.googleAnalyticsFalseRadio = (RadioButton)rootView.findViewById(ViewIds.analyticsNoRadio);
        final View continueButton = rootView.findViewById(ViewIds.continueButton);
        continueButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                //User accepted terms and conditions and selected all fields, go to next state
                if ((readCheckBox.isChecked() && readSecondCheckBox.isChecked()) && (googleAnalyticsRadio.isChecked() || googleAnalyticsFalseRadio.isChecked()) && (privacyMarketingRadio.isChecked() || privacyMarketingFalseRadio.isChecked())) {
                    user.setPrivacyMarketing(privacyMarketingRadio.isChecked() ? 1 : 0);
                    user.setGoogleAnalytics(googleAnalyticsRadio.isChecked() ? 1 : 0);
                    if (!googleAnalyticsRadio.isChecked()) {
                        VctApplication.logEventNoParams("vde_analytics_disabled");
                    }


                    // Inside this branch both boxes are checked, so agreement is always 1 here.
                    user.setAgreement((readCheckBox.isChecked() && readSecondCheckBox.isChecked()) ? 1 : 0);
                    if (isUpdate) {
                        moveToState(Step.updateUser);
                    } else {
                        moveToState(Step.createUser);
                    }
                } else {
                    //User did not accept terms and conditions, display error message
                    drawerActivity.showSnackbar(AppResourceIds.acceptTermsRequired);
                }
            }
        });

        View backButton = rootView.findViewById(ViewIds.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerActivity.onBackPressed();
            }
        });

        // Saved choices are applied before the defaults below, and those defaults are skipped
        // whenever saved state exists, so restored choices are not overwritten.
        restoreState(savedInstanceState);

        // initializing default values
        if (isUpdate && !prefilled && savedInstanceState == null) {
            readCheckBox.setChecked(true);
            readSecondCheckBox.setChecked(true);
            privacyMarketingRadio.setChecked(user.getPrivacyMarketing()==1);
            privacyMarketingFalseRadio.setChecked(user.getPrivacyMarketing()==0);

            googleAnalyticsRadio.setChecked(user.getGoogleAnalytics() ==1);
            googleAnalyticsFalseRadio.setChecked(user.getGoogleAnalytics() ==0);

        }

        this.rootView = rootView;

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if ( controller != null) { // removing listener by memory reset
            controller.removeListener(this);
            drawerActivity.setWaiting(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (user.getContractRev() < 0) {
            moveToState(useLocaleFallback ? Step.getContractLocaleFallback : Step.getContract);
        }
        setupLinks();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        GraylogClient.debug(logTag, "onSaveInstanceState");
        savedInstanceState.putBoolean("mIsUpdate", isUpdate);
        savedInstanceState.putBoolean("mUseLocaleFallback", useLocaleFallback);
        savedInstanceState.putString("mUser", "" + user.toJson());
        savedInstanceState.putBoolean("mIRead", readCheckBox.isChecked());
        savedInstanceState.putBoolean("mIRead_2", readSecondCheckBox.isChecked());
        savedInstanceState.putBoolean("mPrivacyMarketing", privacyMarketingRadio.isChecked());
        savedInstanceState.putBoolean("mPrivacyMarketing_false", privacyMarketingFalseRadio.isChecked());
        savedInstanceState.putString("mOnlyContractPassword", onlyContractPassword);
        savedInstanceState.putBoolean("mGoogleAnalytics", googleAnalyticsRadio.isChecked());
        savedInstanceState.putBoolean("mGoogleAnalytics_false", googleAnalyticsFalseRadio.isChecked());


        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onResult(CommResult.ErrorCode error, Object result, String errorMsg) {
        if (controller == null) {
            GraylogClient.warn(logTag, "onResult without controller on state " + state + "..");
            return;
        }

        controller.removeListener(this);
        controller = null;
        drawerActivity.setWaiting(false);

        if (!CommResult.ErrorCode.e_NoError.matches(error)) {
            handleError(error, result, errorMsg);
            return;
        }

        VctDrawerActivity activity = (VctDrawerActivity) getHostActivity();

        switch (state) {
            case getContractLocaleFallback:
            case getContract:
                UserResponse ur = (UserResponse) result;
                GraylogClient.debug(logTag, "Got contract Info: " + ur);
                // Storing the version makes onResume skip the lookup next time. Example: the first
                // lookup fails with e_NotFound and the fallback succeeds, so state is
                // getContractLocaleFallback and useLocaleFallback becomes true.
                user.setContractRev(ur.getContractVersion());
                useLocaleFallback = (state == Step.getContractLocaleFallback);
                // Links are rebuilt because useLocaleFallback may have just changed.
                setupLinks();
                moveToState(Step.none);
                break;
            case createUser:
                AccountCreatedFragment pdb = new AccountCreatedFragment();
                pdb.setUser(user);
                // After a successful creation the user is handed on to the account-created screen.
                activity.showFragment2(pdb);
                moveToState(Step.none);
                break;
            case updateUser:
                if (onlyContractPassword != null){
                    // In contract-only mode the host intent is flagged so a re-login follows once
                    // the fragment stack is reset.
                    getHostActivity().getIntent().putExtra("re_login", true);
                }
                activity.resetFragmentStack2();
                moveToState(Step.none);
                break;
        }
    }

    @Override
    public String getLogTag() {
        return logTag;
    }
}

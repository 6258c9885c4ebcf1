/*
 * Shows the signed-in user's name, email, address and country, plus a link to the contract
 * document, and loads them from the server through a chain of controllers. onCreateView either
 * restores the four text fields from a saved bundle or enters the getUserInfo state. changeState
 * starts one controller at a time and registers this fragment as its listener. onResult drops that
 * controller and moves on: user info first, then the contract version, and if the contract request
 * returns not-found, a second request with the fallback URL. The state field and the single
 * controller reference are shared by changeState, onResult and onError.
 */
package app.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import api.UserProfile;
import app.base.BaseFragment;
import app.controller.BaseController;
import app.controller.GetContractVersionController;
import app.controller.UserInfoController;
import app.telrodor.userupdate.UserUpdateFragment;
import app.log.AppLog;
import app.permissions.CommResult;
import app.validation.ArchiveTags;

import ixralin.btcommlib.domain.restclient.btwebportal.UserResponse;

import com.ixralin.doorentrytouch.LayoutIds;
import com.ixralin.doorentrytouch.StringIds;
import com.ixralin.doorentrytouch.VctSettings;
import com.ixralin.doorentrytouch.ViewIds;
import com.ixralin.doorentrytouch.activities.VctDrawerActivity;
import com.ixralin.doorentrytouch.util.CompatibilityUtils;

public class AccountInfoFragment extends BaseFragment implements BaseController.ControllerListener
{
    private VctDrawerActivity drawerActivity;
    private TextView nameView = null;
    private TextView emailView = null;
    private TextView addressView = null;
    private TextView countryView = null;
    private BaseController controller = null;
    /**
     * Set once the fallback contract request starts and never cleared here. From then on the
     * contract link opens the fallback PDF URL.
     */
    private boolean localeFallback = false;
    /**
     * Load steps in order: getUserInfo, then getContract, with getContractLocaleFallback entered
     * only when getContract fails with not-found. none means no request is outstanding.
     */
    private enum LoadState { none, getUserInfo, getContractLocaleFallback, getContract };
    private LoadState state = LoadState.none;

    /**
     * Replaced by the parsed user when user info arrives, then read on the UI thread to fill the
     * views.
     */
    private UserProfile userInfo = new UserProfile();

    /**
     * Handles a failed result for the current state. Only a not-found during getContract is
     * recovered, by retrying with the fallback URL. A not-found during getContractLocaleFallback
     * falls through to the code below, so the fallback is tried at most once. Every other case
     * clears the state and turns off the waiting indicator before reporting.
     */
    private void onError (CommResult.ErrorCode code, Object data, String message)
    {
        AppLog.error("VctAccountInfoFragment", "Error received: " + code + "/" + message);
        switch (state)
        {
            default:
                break;
            case getContract:
            {
                if (code.matches(CommResult.ErrorCode.e_NotFound))
                {
                    changeState(LoadState.getContractLocaleFallback);
                    return;
                }
            }
        }

        changeState(LoadState.none);

        // A true result means this code was handled by manageSpecificError, and the generic
        // message and return below are skipped.
        if (manageSpecificError(code, code, ErrorAction.NONE))
            return;

        // Any code other than no-error ends the screen with a message and ErrorAction.GOTO_BACK.
        if (!CommResult.ErrorCode.e_NoError.matches(code)) {
            manageError("Error: " + code + "/" + message, ErrorAction.GOTO_BACK);
        }
    }

    /**
     * Returns true only for a non-null bundle holding the saved fields, and the caller then skips
     * every server request.
     * Keys must match those written in onSaveInstanceState.
     */
    private boolean restoreState (Bundle savedInstanceState)
    {
        if (savedInstanceState == null || !savedInstanceState.containsKey("mName"))
            return false;

        AppLog.debug("VctAccountInfoFragment", "Restore State");

        bindField(savedInstanceState, nameView, "mName");
        bindField(savedInstanceState, emailView, "mEmail");
        bindField(savedInstanceState, addressView, "mAddress");
        bindField(savedInstanceState, countryView, "mCountry");

        return true;
    }

    /**
     * An empty or absent value hides the row instead of leaving a blank line, because
     * TextUtils.isEmpty is true for both null and "". For example, a saved address of "" leaves
     * addressView GONE.
     */
    private void bindField (Bundle savedInstanceState, TextView textView, String key)
    {
        String value = savedInstanceState.getString(key);
        if (TextUtils.isEmpty(value))
        {
            textView.setText("");
            textView.setVisibility(View.GONE);
        }
        else
        {
            textView.setText(value);
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Detaches any controller still running, so its late result cannot reach this fragment. It
     * then starts the controller for the new state. state is assigned only after that controller
     * has been started.
     */
    private void changeState (LoadState newState)
    {
        AppLog.debug("VctAccountInfoFragment", "Moving to " + state + " -> " + newState);

        if (controller != null)
        {
            AppLog.warn("VctAccountInfoFragment", "Still waiting results from controller " + controller);
            controller.removeListener(this);
            controller = null;
        }

        switch (newState)
        {
            default:
                break;
            case none:
            {
                drawerActivity.setWaiting(false);
                break;
            }
            case getUserInfo:
            {
                drawerActivity.setWaiting(true);
                AppLog.debug("VctAccountInfoFragment", "Get curent user info");
                controller = new UserInfoController(getHostActivity());
                controller.addListener(this);
                controller.start();
                break;
            }
            case getContract:
            case getContractLocaleFallback:
            {
                drawerActivity.setWaiting(true);

                GetContractVersionController gcc = new GetContractVersionController(getHostActivity());
                AppLog.debug("VctAccountInfoFragment", "Acquiring contract version");
                // The flag passed to getContractAgreementUrl is true only in the fallback state,
                // so the two contract states request different URLs through the same controller
                // type.
                gcc.setPlantId(VctSettings.getContractAgreementUrl(getHostActivity(), newState == LoadState.getContractLocaleFallback));
                // This flag also decides which PDF URL the contract link in onCreateView opens.
                if (newState == LoadState.getContractLocaleFallback)
                    localeFallback = true;
                controller = gcc;
                controller.addListener(this);
                controller.start();
                break;
            }
        }

        state = newState;
    }

    /**
     * Detaches the controller before anything else, so each controller reaches this method at most
     * once, and a call with no controller is ignored. Errors go to onError. The only success case
     * acted on is getUserInfo; a successful contract result leaves state unchanged with the
     * waiting indicator off.
     */
    @Override
    public void onResult(final CommResult.ErrorCode code, final Object result, String arg)
    {
        if (controller == null)
        {
            AppLog.warn("VctAccountInfoFragment", "onResult without controller on state " + state + "..");
            return;
        }

        controller.removeListener(this);
        controller = null;

        drawerActivity.setWaiting(false);

        if (!CommResult.ErrorCode.e_NoError.matches(code))
        {
            onError(code, result, arg);
            return;
        }

        switch (state)
        {
            default:
                break;
            case getUserInfo:
            {
                UserResponse userResponse  = (UserResponse) result;
                AppLog.debug("VctAccountInfoFragment", "Got user Info: " + userResponse);
                try {
                    // On a parse failure the load stops here, the error is reported and the
                    // screen is left.
                    userInfo = userResponse.getUser();
                } catch (Exception e) {
                    AppLog.error("VctAccountInfoFragment", "Got exception in parsing user: " + e);
                    e.printStackTrace();
                    changeState(LoadState.none);
                    manageError("Error: " + e, ErrorAction.GOTO_BACK);
                    return;
                }

                // Views are filled through runOnUiThread, so this block may run after changeState
                // below has already started the contract request.
                getHostActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        nameView.setText(userInfo.getName() + " " + userInfo.getSurname());
                        emailView.setText(userInfo.getEmail());

                        // Prefixing with "" turns a null field into the text "null", so the
                        // isEmpty checks only catch empty strings. Example: cap "20100" and city
                        // "Milano" give "20100 Milano"; with city "", the result is just "20100".
                        String address = "" + userInfo.getCap();
                        String temp = "" + userInfo.getCity();

                        if (!TextUtils.isEmpty(address) && !TextUtils.isEmpty(temp))
                            address += " ";
                        address += temp;


                        // Puts the street before the postal line, joined by ", ". For example,
                        // "Via Roma 1" and "20100 Milano" give "Via Roma 1, 20100 Milano". The row
                        // is hidden only when all three parts are empty.
                        String streetAdress = "" + userInfo.getAddress();
                        if (!TextUtils.isEmpty(streetAdress) && !TextUtils.isEmpty(address))
                            streetAdress += ", ";
                        streetAdress += address;

                        addressView.setText(streetAdress);

                        if (TextUtils.isEmpty(streetAdress))
                            addressView.setVisibility(View.GONE);

                        String countryCode = userInfo.getCountry();

                        try {
                            // Looks up the display name by country code. Only a thrown exception
                            // hides the row; a lookup that returns null leaves it visible.
                            countryView.setText((CharSequence) ArchiveTags.countryNames.get(countryCode));
                        } catch (Exception e) {
                            countryView.setText("");
                            countryView.setVisibility(View.GONE);
                        }
                    }
                });

                // Starts the contract request right after user info succeeds, while the view
                // update above may still be pending.
                changeState(LoadState.getContract);
                break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        AppLog.debug("VctAccountInfoFragment", "onCreateView");

        final View rootView = inflater.inflate(LayoutIds.accountInfoFragment, container, false);
        applyTopPadding(rootView, false);

        // Later code uses drawerActivity (changeState, onResult, onDestroyView), so all of it
        // depends on onCreateView having run first.
        drawerActivity = (VctDrawerActivity) getHostActivity();
        drawerActivity.setTitleFromResource(StringIds.accountInfoTitle);
        drawerActivity.showBackButton();

        nameView = rootView.findViewById(ViewIds.accountName);
        emailView = rootView.findViewById(ViewIds.accountEmail);
        addressView = rootView.findViewById(ViewIds.accountAddress);
        countryView = rootView.findViewById(ViewIds.accountCountry);

        TextView privacyPolicyText = rootView.findViewById(ViewIds.contractLink);
        CompatibilityUtils.setHtmlText(privacyPolicyText, "<u>" + this.getResources().getString(StringIds.contractLinkText) + "</u>");
        rootView.findViewById(ViewIds.contractLink).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Reads localeFallback at click time, so the link follows the fallback URL once
                // the fallback request has started.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(VctSettings.getContractAgreementPdfUrl(getHostActivity(), localeFallback)));
                startActivity(browserIntent);
            }
        });

        rootView.findViewById(ViewIds.editAccountButton).setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                UserUpdateFragment fragment = new UserUpdateFragment();
                fragment.setUpdate(true);
                drawerActivity.showFragment2(fragment);
            }
        });

        // If done just set the view no need to do interaction with telrodor
        if (restoreState(savedInstanceState))
        {
            AppLog.debug("VctAccountInfoFragment", "Previous state restored Restored thus no server interaction");
            // Moving to none also turns the waiting indicator off.
            changeState(LoadState.none);
            return rootView;
        }
        else
        {
            drawerActivity.setWaiting(true);
            // Starts the server chain; the indicator stays on until a result or an error arrives.
            changeState(LoadState.getUserInfo);
            return rootView;
        }
    }

    /**
     * Detaches the pending controller, so its result cannot update views that no longer exist.
     */
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        AppLog.debug("VctAccountInfoFragment", "onDestroyView");
        drawerActivity.setWaiting(false);
        if (controller != null)
            controller.removeListener(this);
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    /**
     * Saves whatever text is showing at the moment. If the load had not finished, the empty fields
     * are saved too, and restoreState then hides those rows and skips the requests.
     */
    public void onSaveInstanceState (Bundle savedInstanceState)
    {
        AppLog.debug("VctAccountInfoFragment", "onSaveInstanceState");
        // Null until onCreateView has run, and then nothing is written. A restore from a bundle
        // without these keys loads again from the server.
        if (nameView == null)
            return;
        savedInstanceState.putString("mName", "" + nameView.getText());
        savedInstanceState.putString("mEmail", "" + emailView.getText());
        savedInstanceState.putString("mAddress", "" + addressView.getText());
        savedInstanceState.putString("mCountry", "" + countryView.getText());

        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public String getLogTag()
    {
        return "VctAccountInfoFragment";
    }
}

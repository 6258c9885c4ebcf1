/*
 * Collects a user's name, surname, email, address, zip code, city and country, checks them on
 * submit, and builds a UserProfile from them. A small state machine in moveToState starts one
 * controller at a time and reads its result in onResult. Submitting starts a contract version
 * lookup, retries it once with a fallback locale on NOT_FOUND, and then hands the profile with its
 * contract revision to TermsAndConditionsFragment. In update mode the email is locked and, unless
 * saved state was restored, UserInfoController loads the stored profile into the fields. Field
 * texts and the country position survive recreation through onSaveInstanceState and restoreState.
 */
package app.telrodor.userupdate;

import app.validation.ArchiveTags;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import ixralin.btcommlib.domain.restclient.btwebportal.UserResponse;

import com.ixralin.doorentrytouch.AppResourceIds;
import com.ixralin.doorentrytouch.StringIds;
import com.ixralin.doorentrytouch.VctSettings;
import com.ixralin.doorentrytouch.ViewIds;
import com.ixralin.doorentrytouch.activities.VctDrawerActivity;
import com.ixralin.doorentrytouch.widget.AutoCompleteEmailEditTextErr;
import com.ixralin.doorentrytouch.widget.EditTextErr;

import adapter.CountryAdapter;

import api.UserProfile;

import app.base.BaseFragment;
import app.controller.BaseController;
import app.controller.GetContractVersionController;
import app.controller.UserInfoController;
import app.permissions.CommResult.ErrorCode;
import app.log.AppLog;

/**
 *
 * Form for entering or updating the user's data. On submit the contract version is
 * acquired and TermsAndConditionsFragment is shown.
 *
 * Argument:
 * ----------
 * - on a new user arrival: the user is compiling an empty form
 * - on a data update: the email can't be edited and the fields are filled with the cloud data
 *
 * Checks:
 * ---------
 * - if the fields are valid (email, names, country and the other required fields)
 *
 */

public class UserUpdateFragment extends BaseFragment implements BaseController.ControllerListener {
   /**
    * Host activity, cast once in onCreateView; it shows the waiting indicator, snackbars, the
    * title and back navigation.
    */
   private VctDrawerActivity drawerActivity;
   /**
    * Delays opening the country spinner until the keyboard has had time to hide.
    */
   private Handler handler = new Handler();

    private EditTextErr nameField = null;
    private EditTextErr surnameField = null;
    private AutoCompleteEmailEditTextErr emailField = null;
    private EditTextErr cityField = null;
    private EditTextErr addressField = null;
    private EditTextErr zipCodeField = null;
    private Spinner countrySpinner = null;
    private ImageButton submitButton = null;

    private CountryAdapter countryAdapter;

    /**
     * nameFields must be non-empty and requiredFields must pass isValidOrDefault; surname and name
     * are in both arrays, so they get both checks.
     */
    private EditTextErr []nameFields = null;
    private EditTextErr []requiredFields = null;

    /**
     * The single controller whose result this fragment waits for, or null when no request is
     * pending; onResult drops callbacks that arrive while it is null.
     */
    private BaseController controller = null;

    private enum UpdateStep {none, getContract, getContractLocaleFallback, getUserInfo, }

    /**
     * Step of the request in flight; onResult and handleError read it to know what a result or an
     * error belongs to.
     */
    private UpdateStep state = UpdateStep.none;
    private boolean isUpdate = false;

    /**
     * Filled by the submit handler; in update mode it is first replaced by the profile from
     * UserInfoController, and submit then writes the form values over it.
     */
    private UserProfile user = new UserProfile();
	
	@Override
    public String getLogTag() { return "VctUpdateUserFragment"; }

    /**
     * Read in onCreateView, so it must be set before the view is created; after recreation the
     * saved mIsUpdate value replaces it.
     */
    public void setUpdate(boolean isUpdate) {
        this.isUpdate = isUpdate;
    }

    /**
     * Each row pairs a view id with a hint string resource; onCreateView appends " *" to these
     * hints to mark the three fields as required.
     */
    private static final int[][] fieldHints = {
            {ViewIds.nameInput, AppResourceIds.nameHint}, // name
            {ViewIds.surnameInput, AppResourceIds.surnameHint}, // surname
            {ViewIds.emailInput, AppResourceIds.emailHint}, // email
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                    Bundle savedInstanceState) {
        AppLog.d("VctUpdateUserFragment", "onCreateView");
        View rootView = inflater.inflate(StringIds.fragmentUpdateUser, container, false);
        setPaddingEnabled(true);
        uppercaseTitle(rootView);

        drawerActivity = (VctDrawerActivity) getHostActivity();

        nameField = (EditTextErr) rootView.findViewById(ViewIds.nameInput);
        surnameField = (EditTextErr) rootView.findViewById(ViewIds.surnameInput);
        emailField = (AutoCompleteEmailEditTextErr) rootView.findViewById(ViewIds.emailInput);
        cityField = (EditTextErr) rootView.findViewById(ViewIds.cityInput);
        addressField = (EditTextErr) rootView.findViewById(ViewIds.addressInput);
        zipCodeField = (EditTextErr) rootView.findViewById(ViewIds.zipCodeInput);
        // With the address editor listener below, Next moves focus from address to zip code and
        // then to city.
        zipCodeField.setNextFocusDownId(ViewIds.cityInput);
        submitButton = (ImageButton)rootView.findViewById(ViewIds.submitButton);

        countrySpinner = (Spinner)rootView.findViewById(ViewIds.countrySpinner);
        // Country names come from ArchiveTags; the submit handler treats position 0 as no country
        // chosen.
        countryAdapter = new CountryAdapter(getHostActivity(), StringIds.countrySpinnerItem, ArchiveTags.getCountryNames(getHostActivity()));
        countrySpinner.setAdapter(countryAdapter);
        countrySpinner.setFocusable(true);
        countrySpinner.setFocusableInTouchMode(true);

        for (int[] fieldHint: fieldHints) {
            TextView field = (TextView) rootView.findViewById(fieldHint[0]);
            String hint = getString(fieldHint[1]) + " *";
            field.setHint(hint);
        }

        // Built after the findViewById calls, because the arrays keep the field references as they
        // are at this point and would otherwise hold nulls.
        nameFields = new EditTextErr[]{surnameField, nameField};
        requiredFields = new EditTextErr[]{cityField, zipCodeField, addressField, surnameField, nameField};

        // On touch down the keyboard is hidden, and 300 ms later the spinner takes focus and
        // opens; returning false still lets the spinner handle the touch itself.
        countrySpinner.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                AppLog.d("VctUpdateUserFragment", "onTouch - " + event.getAction());
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    hideKeyboard();
                    handler.postDelayed(new Runnable() { public void run() { countrySpinner.requestFocus(); countrySpinner.performClick(); } }, 300);
                }
                return false;
            }
        });

        // Any selection clears the error look set by the country check on submit, and
        // notifyDataSetChanged redraws the items.
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                AppLog.d("VctUpdateUserFragment", "Set onItemSelected on country");
                countryAdapter.setError(false);
                countryAdapter.notifyDataSetChanged();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        // IME Next from the address field jumps to the zip code and is consumed; any other action
        // gets default handling.
        addressField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    zipCodeField.requestFocus();
                    return true;
                }
                return false;
            }
        });

        rootView.findViewById(ViewIds.backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerActivity.onBackPressed();
            }
        });

        // Checks run in a fixed order and stop at the first failing stage with its own snackbar:
        // empty email, name or surname; no country; invalid required fields; bad email format.
        // Only when all pass is the profile filled and the contract lookup started.
        submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                submitButton.requestFocus();

                // Clears the marks of an earlier attempt, so only the failures found now are
                // shown.
                emailField.setNormalBackground();
                for (EditTextErr aField : nameFields) {
                    aField.setNormalBackground();
                }
                for (EditTextErr aField : requiredFields) {
                    aField.setNormalBackground();
                }
                countryAdapter.setError(false);
                countryAdapter.notifyDataSetChanged();

                // A true result from validateNotEmpty counts as a failure here and is ORed into
                // error.
                boolean error = emailField.validateNotEmpty();
                for (EditTextErr aField : nameFields) {
                    if (aField.validateNotEmpty()) {
                        error = true;
                    }
                }
                if(error) {
                    drawerActivity.showSnackbar(AppResourceIds.requiredFieldsMissing);
                    return;
                }

                // Position 0 counts as no country chosen.
                if(countrySpinner.getSelectedItemPosition() == 0) {
                    countryAdapter.setError(true);
                    countryAdapter.notifyDataSetChanged();
                    countrySpinner.invalidate();
                    drawerActivity.showSnackbar(AppResourceIds.requiredFieldsMissing);
                    return;
                }

                // error is false here, because the earlier stage returned otherwise; the loop
                // checks every field, so if city and zip code both fail, both get the error
                // background.
                for (EditTextErr aField : requiredFields) {
                    if (!aField.isValidOrDefault(true)) {
                        aField.setErrorBackground();
                        error = true;
                    }
                }
                if(error) {
                    drawerActivity.showSnackbar(AppResourceIds.invalidFields);
                    return;
                }

                // The normalized text is the value stored as the email once the format check
                // passes.
                String email = emailField.normalizeText();
                if (!emailField.isValidEmail()) {
                    emailField.setErrorBackground();
                    drawerActivity.showSnackbar(AppResourceIds.invalidEmail);
                    return;
                }

                // Concatenating with "" turns each field's text into a String before trimming.
                user.setSurname(("" + surnameField.getText()).trim());
                user.setName(("" + nameField.getText()).trim());
                user.setAddress(("" + addressField.getText()).trim());
                user.setCap(("" + zipCodeField.getText()).trim());
                user.setCity(("" + cityField.getText()).trim());
                // Province, note, latitude and longitude are not on the form and are always sent
                // as these fixed values.
                user.setProvince("");
                // The profile stores the country code looked up from the displayed country name.
                user.setCountry(ArchiveTags.getCountryCode(countrySpinner.getSelectedItem().toString(), getHostActivity()));
                user.setEmail(email);
                user.setLatitude(-1.0);
                user.setLongitude(-1.0);
                user.setNote("");

                moveToState(UpdateStep.getContract);
           }
        });

        // Must run after the fields are found, because it writes into them, and before the
        // isUpdate check, because it may replace isUpdate with the saved flag.
        boolean restored = restoreState(savedInstanceState);
        if(isUpdate) {
            applyTopPadding(rootView, false);
            emailField.setEnabled(false);
            drawerActivity.setTitleFromResource(AppResourceIds.updateUserTitle);
            drawerActivity.showBackButton();
        }
        // A restored form skips the server fetch, so the user's edits are not overwritten; moving
        // to none just hides the waiting indicator.
        if(restored) {
            AppLog.d("VctUpdateUserFragment", "Previous state restored Restored thus no server interaction");
            moveToState(UpdateStep.none);
        } else if(isUpdate) {
            drawerActivity.setWaiting(true);
            moveToState(UpdateStep.getUserInfo);
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppLog.d("VctUpdateUserFragment", "onDestroyView");
        drawerActivity.setWaiting(false);
        if(controller != null) {
            controller.removeListener(this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        AppLog.d("VctUpdateUserFragment", "onSaveInstanceState");

        // With no created view there are no fields to read, so nothing is saved.
        if(nameField == null) return;
        outState.putBoolean("mIsUpdate", isUpdate);
        outState.putString("mName", ""+nameField.getText());
        outState.putString("mSurname", ""+surnameField.getText());
        outState.putString("mEmail", ""+emailField.getText());
        outState.putString("mCity", ""+cityField.getText());
        outState.putString("mAddress", ""+addressField.getText());
        outState.putString("mZipCode", ""+zipCodeField.getText());
        // Saved as a position; restoreState reads it with a default of -1 and skips the selection
        // when it is missing.
        outState.putInt("mCountries", countrySpinner.getSelectedItemPosition());

        super.onSaveInstanceState(outState);
    }

    /**
     * Returns true for any non-null bundle, even one without these keys; a missing key leaves that
     * field as it is through restoreText.
     */
    private boolean restoreState(Bundle savedInstanceState) {
        if(savedInstanceState == null) {
            return false;
        }

        AppLog.d("VctUpdateUserFragment", "Restore State");
        isUpdate = savedInstanceState.getBoolean("mIsUpdate", false);
        restoreText(savedInstanceState, nameField, "mName");
        restoreText(savedInstanceState, surnameField, "mSurname");
        restoreText(savedInstanceState, emailField, "mEmail");
        restoreText(savedInstanceState, cityField, "mCity");
        restoreText(savedInstanceState, addressField, "mAddress");
        restoreText(savedInstanceState, zipCodeField, "mZipCode");
        int country = savedInstanceState.getInt("mCountries", -1);
        if(country >= 0) {
            countrySpinner.setSelection(country);
            AppLog.d("VctUpdateUserFragment", "Restore country" + country);
        }

        return true;
    }

    private void restoreText(Bundle savedInstanceState, TextView field, String name) {
        String value = savedInstanceState.getString(name);
        if(value != null) {
            field.setText(value);
        }
    }

    /**
     * Any controller still pending is detached first, so its late result is ignored by onResult;
     * then the step's request is started and state is set to the new step.
     */
    private void moveToState(UpdateStep toUpdateStep) {
        AppLog.d("VctUpdateUserFragment", "Moving to " + state + " -> " + toUpdateStep);
        if(controller != null) {
            AppLog.w("VctUpdateUserFragment", "Still waiting results from controller " + controller);
            controller.removeListener(this);
            controller = null;
        }

        switch(toUpdateStep) {
            // Unknown steps are handled like none: nothing is requested and the waiting indicator
            // is hidden.
            default:
            case none:
                drawerActivity.setWaiting(false);
                break;
            case getUserInfo:
                drawerActivity.setWaiting(true);
                AppLog.d("VctUpdateUserFragment", "Get curent user info");
                controller = new UserInfoController(getHostActivity());
                controller.addListener(this);
                controller.start();
                break;
            case getContract:
            case getContractLocaleFallback:
                drawerActivity.setWaiting(true);
                GetContractVersionController controller1 = new GetContractVersionController(getHostActivity());
                AppLog.d("VctUpdateUserFragment", "Acquiring contract version");
                // The boolean tells getContractAgreementUrl whether to use the fallback locale,
                // and the value it returns is handed to the controller through setPlantId.
                controller1.setPlantId(VctSettings.getContractAgreementUrl(getHostActivity(), toUpdateStep == UpdateStep.getContractLocaleFallback));
                controller = controller1;
                controller.addListener(this);
                controller.start();
                break;
        }

        state = toUpdateStep;
    }

    /**
     * A NOT_FOUND during getContract is retried once in getContractLocaleFallback, which does not
     * retry again. Every other error makes the fragment idle and is then reported with the
     * GOTO_BACK action.
     */
    private void handleError(ErrorCode error, Object result, String message) {
        AppLog.e("VctUpdateUserFragment", "Error received: " + error + "/" + message);

        switch(state) {
            // Any other error in this step falls through to the shared break.
            case getContract:
                // contract not found: retry with the fallback locale
                if(error.matches(ErrorCode.NOT_FOUND)) {
                    moveToState(UpdateStep.getContractLocaleFallback);
                    return;
                }
            case none:
            case getContractLocaleFallback:
            case getUserInfo:
                break;
        }

        moveToState(UpdateStep.none);

        // When manageSpecificError reports the error as handled, the generic report below is
        // skipped.
        if(manageSpecificError(error, error, BaseFragment.ErrorAction.GOTO_BACK)) return;

        if(!ErrorCode.NO_ERROR.matches(error)) {
            manageError("Error: " + error + "/" + message, BaseFragment.ErrorAction.GOTO_BACK);
        }
    }

    @Override
    public void onResult(ErrorCode error, Object result, String message) {
        // A result can arrive after moveToState has dropped its controller; such a result is
        // ignored.
        if(controller == null) {
            AppLog.w("VctUpdateUserFragment", "onResult without controller on state " + state + "..");
            return;
        }
        // The controller is cleared before branching, so the moveToState calls below find nothing
        // pending to detach.
        controller.removeListener(this);
        controller = null;
        drawerActivity.setWaiting(false);

        if(!ErrorCode.NO_ERROR.matches(error)) {
            handleError(error, result, message);
            return;
        }

        // No error at this point, so result holds the response for the step stored in state.
        switch(state) {
            case getUserInfo:
                UserResponse response2 = (UserResponse)result;
                AppLog.d("VctUpdateUserFragment", "Got user Info: " + response2);

                try {
                    user = response2.getUser();
                } catch (Exception e) {
                    AppLog.e("VctUpdateUserFragment", "Got exception in parsing user: " + e);
                    e.printStackTrace();
                    return;
                }
                // Field updates are posted to the UI thread.
                getHostActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        nameField.setText(user.getName());
                        surnameField.setText(user.getSurname());
                        emailField.setText(user.getEmail());
                        addressField.setText(user.getAddress());
                        zipCodeField.setText(user.getCap());
                        // The stored country code is mapped to its display name through
                        // ArchiveTags.countryCodes, then to that name's position in the spinner
                        // list; a null country selects position 0, the no-choice entry.
                        countrySpinner.setSelection(user.getCountry() == null ? 0 : ArchiveTags.getCountryNames(getHostActivity()).indexOf(ArchiveTags.countryCodes.get(user.getCountry())));
                        countryAdapter.notifyDataSetChanged();
                        cityField.setText(user.getCity());
                    }
                });
                moveToState(UpdateStep.none);
                break;
            case getContract:
            case getContractLocaleFallback:
                UserResponse response = (UserResponse)result;
                AppLog.d("VctUpdateUserFragment", "Got contract Info: " + response);

                // The contract version returned for this step becomes the profile's contract
                // revision before the profile is passed on.
                user.setContractRev(response.getContractVersion());

                TermsAndConditionsFragment fragment = new TermsAndConditionsFragment();
                // The third argument tells TermsAndConditionsFragment whether the contract came
                // from the fallback locale lookup.
                fragment.setArgumentsWithoutPassword(user, isUpdate, state == UpdateStep.getContractLocaleFallback);
                ((VctDrawerActivity)getHostActivity()).showFragment2(fragment);
                moveToState(UpdateStep.none);
                break;
            // A success while idle changes nothing.
            case none:
        }
    }
}

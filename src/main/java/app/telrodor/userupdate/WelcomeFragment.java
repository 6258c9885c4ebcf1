/*
 * Runs the sign-in screen: an email field, a password field, remember and show-password boxes, and
 * links to help, user registration, forgotten password and options. At creation it reads the
 * single stored user from PlantDataSource. When that user's admin flag is set, it fills in the
 * saved email and password and hides the show-password box. The email watcher and the submit
 * handler share currentUser and keep that flag in step with the remember box. onResume reacts to
 * intent extras left by earlier failures, drops socket links and the root CA file, and reports
 * missing permissions or power and background-data limits.
 */
package app.telrodor.userupdate;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.File;

import app.base.BaseFragment;
import app.database.PlantDataSource;
import app.fragments.OptionFragment;
import app.help.VctHelpFragment;
import app.log.GraylogClient;
import app.permissions.CommResult;
import app.sip.SocketLinkManager;

import com.ixralin.doorentrytouch.R;
import com.ixralin.doorentrytouch.VctApplication;
import com.ixralin.doorentrytouch.VctSettings;
import com.ixralin.doorentrytouch.AppResourceIds;
import com.ixralin.doorentrytouch.activities.VctDrawerActivity;
import com.ixralin.doorentrytouch.activities.VctWelcomeActivity;
import com.ixralin.doorentrytouch.util.CompatibilityUtils;
import com.ixralin.doorentrytouch.util.SecurityManager;
import com.ixralin.doorentrytouch.widget.AutoCompleteEmailEditTextErr;
import com.ixralin.doorentrytouch.widget.EditTextErr;
import com.ixralin.myhomeplay.database.MhpUser;

public class WelcomeFragment extends BaseFragment {

  @Override
  public String getLogTag() {
    return "VctWelcomeFragment";
  }

  private AutoCompleteEmailEditTextErr emailInput;
  private EditTextErr passwordInput;
  private CheckBox rememberCheck;
  private CheckBox showPasswordCheck;
  private ImageButton submitButton;
  /**
   * Kept in a field so code that sets the email text itself can detach it and attach it again.
   * Otherwise that text would be handled as typing and could clear the stored user's flag.
   */
  private TextWatcher emailWatcher;
  /**
   * The stored user, loaded at creation and reloaded in onResume if null. Its last-name field
   * holds the email, its email field holds the password and its admin flag holds the remember
   * choice, as the submit handler writes them.
   */
  private MhpUser currentUser;

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                           Bundle savedInstanceState) {

    GraylogClient.debug("VctWelcomeFragment", "onCreateView");

    final View rootView =
        inflater.inflate(R.layout.telrodor_fragment_welcome, container, false);

    setPaddingEnabled(true);

    // The host must be a VctDrawerActivity, or the cast throws ClassCastException; the submit
    // handler also casts it to VctWelcomeActivity.
    final VctDrawerActivity mainActivity = (VctDrawerActivity) getHostActivity();

    mainActivity.setTitleFromResource(AppResourceIds.imgLogo);

    final Button toggleButton = (Button) rootView.findViewById(R.id.txtd);
    // The Dev button is shown and wired only when isDebugBuild returns false; otherwise the
    // activity's toggle button is cleared.
    if (!VctSettings.isDebugBuild(mainActivity)) {
      toggleButton.setVisibility(View.VISIBLE);
      mainActivity.setupToolbarButtons();
      toggleButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          final VctDrawerActivity mainActivity = (VctDrawerActivity) getHostActivity();
          // Sends a menu key press with a null KeyEvent, so the activity's onKeyDown must accept
          // null.
          mainActivity.onKeyDown(KeyEvent.KEYCODE_MENU, null);
        }
      });
      toggleButton.setText("Dev");
    } else {
      mainActivity.clearToggleButton();
    }

    ImageButton helpButton = (ImageButton) rootView.findViewById(R.id.helpButton);
    helpButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        VctHelpFragment helpFragment = new VctHelpFragment();
        ((VctDrawerActivity) getHostActivity()).showFragment2(helpFragment);
      }
    });

    rememberCheck = (CheckBox) rootView.findViewById(R.id.rememberCheckBox);

    emailInput = (AutoCompleteEmailEditTextErr) rootView.findViewById(R.id.workstationMountId);
    emailInput.requestFocus();

    passwordInput = (EditTextErr) rootView.findViewById(R.id.telrodor_hint_time);
    showPasswordCheck = (CheckBox) rootView.findViewById(R.id.telrodor_domain_id_help);
    submitButton = (ImageButton) rootView.findViewById(R.id.txtb);

    passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The keyboard's Go action on the password field runs the submit button's click handler,
        // so both paths share one validation. Other actions return false and get default handling.
        if (actionId == EditorInfo.IME_ACTION_GO) {
          hideKeyboard();
          submitButton.performClick();
          return true;
        }
        return false;
      }
    });

    passwordInput.addTextChangedListener(new TextWatcher() {
      @Override
      public void afterTextChanged(Editable s) {
        // Brings the show-password box back once the field is empty, after a stored password had
        // it hidden; this listener never hides it.
        if (TextUtils.isEmpty(passwordInput.getText())) {
          showPasswordCheck.setVisibility(View.VISIBLE);
        }
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }
    });

    // The tag holds the last email text the watcher handled; it starts empty, so the first real
    // text counts as a change.
    emailInput.setTag("");

    emailWatcher = new TextWatcher() {
      @Override
      public void afterTextChanged(Editable s) {
        // Concatenation turns the Editable into a String, so equals can match it against the
        // String kept in the tag.
        String newText = "" + emailInput.getText();
        if (newText.equals(emailInput.getTag())) return;
        emailInput.setTag(newText);
        // Applies only while a remembered user exists. A matching email puts the saved password
        // back, while any other email removes the remembered state.
        if (currentUser != null && currentUser.getAdmin()) {
          if (newText.equals(currentUser.getLastName())) {
            // Same stored user: restore the saved password and keep it hidden
            passwordInput.setNormalBackground();
            passwordInput.setText(currentUser.getEmail());
            showPasswordCheck.setChecked(false);
            showPasswordCheck.setVisibility(View.GONE);
            rememberCheck.setChecked(true);
            return;
          } else {
            // A hidden show-password box marks a filled-in stored password, so only then is the
            // field wiped. The flag is changed in memory only and is saved later by submit or
            // resetLoginForm.
            if (showPasswordCheck.getVisibility() == View.GONE) {
              passwordInput.setText("");
              showPasswordCheck.setVisibility(View.VISIBLE);
            }
            rememberCheck.setChecked(false);
            currentUser.setAdmin(false);
          }
        }
        // Runs for every handled change that is not a match with the stored email, resetting the
        // password hint.
        passwordInput.setHint(AppResourceIds.passwordHint);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }
    };

    emailInput.addTextChangedListener(emailWatcher);

    showPasswordCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked turns the password transformation off, so the text shows in plain form.
        passwordInput.setPasswordTransformation(!isChecked);
      }
    });

    final TextView showToggle = (TextView) rootView.findViewById(R.id.profileUsername);
    // Adds the underline flag while keeping the existing paint flags, so the text reads as a link.
    showToggle.setPaintFlags(showToggle.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    showToggle.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        UserUpdateFragment updateFragment = new UserUpdateFragment();
        updateFragment.setUpdate(false);
        ((VctDrawerActivity) getHostActivity()).showFragment2(updateFragment);
      }
    });

    final TextView forgotPwd = (TextView) rootView.findViewById(R.id.profileAvatar);
    forgotPwd.setPaintFlags(forgotPwd.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    forgotPwd.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ((VctDrawerActivity) getHostActivity()).showFragment2(new ForgotPasswordFragment());
      }
    });

    final TextView optionsItem = (TextView) rootView.findViewById(R.id.profileName);
    optionsItem.setPaintFlags(optionsItem.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    optionsItem.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        final VctDrawerActivity mainActivity = (VctDrawerActivity) getHostActivity();
        final OptionFragment optionsFragment = new OptionFragment();
        optionsFragment.setEnabled(true);
        mainActivity.showFragment2(optionsFragment);
      }
    });

    submitButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Clears earlier error marks first, so only the check that fails this time is marked.
        emailInput.setNormalBackground();
        passwordInput.setNormalBackground();
        final VctWelcomeActivity mainActivity = (VctWelcomeActivity) getHostActivity();
        // The watcher is detached around normalizeText, so any change it makes to the field is not
        // handled as user input.
        emailInput.removeTextChangedListener(emailWatcher);
        final String email = emailInput.normalizeText();
        emailInput.addTextChangedListener(emailWatcher);
        // Checks run in order: input validity, then email format, then a non-empty password. The
        // first failure marks its field, shows a snackbar and returns without saving.
        if (!emailInput.isValidInput()) {
          emailInput.setErrorBackground();
          mainActivity.showSnackbar(AppResourceIds.errorInvalidCredentials);
          return;
        } else if (!emailInput.isValidEmail()) {
          mainActivity.showSnackbar(AppResourceIds.errorInvalidEmail);
          emailInput.setErrorBackground();
          return;
        } else if (TextUtils.isEmpty(passwordInput.getText())) {
          passwordInput.setErrorBackground();
          mainActivity.showSnackbar(AppResourceIds.errorInvalidCredentials);
          return;
        }
        final String password = "" + passwordInput.getText();

        // Unchecking the box turns the password transformation back on before the screen is left.
        showPasswordCheck.setChecked(false);
        final PlantDataSource dbDataSource1 = new PlantDataSource(getHostActivity());
        dbDataSource1.open();
        // With no stored user, a new one is created, so the first submit also creates the record.
        if (currentUser == null) {
          currentUser = new MhpUser();
        }
        currentUser.setLastName(email);
        currentUser.setEmail(password);
        // The remember state is saved even when unchecked, so a later visit does not fill in the
        // form.
        currentUser.setAdmin(rememberCheck.isChecked());
        dbDataSource1.saveUser(currentUser);
        dbDataSource1.close();
        mainActivity.showFragment2(new LoginFragment());
      }
    });

    /* get user from db preferences */
    final PlantDataSource dbDataSource = new PlantDataSource(getHostActivity());

    // The source is opened only for this read and closed before the fields are filled in.
    dbDataSource.open();
    currentUser = dbDataSource.getUser();
    boolean adminUser = false;
    String name = "";
    if (currentUser != null) {
      name = currentUser.getLastName();
      adminUser = currentUser.getAdmin();
    }
    dbDataSource.close();

    // Fill-in happens only when the flag is set. The watcher is detached while the email is set,
    // so this text does not clear the flag.
    if (adminUser) {
      emailInput.removeTextChangedListener(emailWatcher);
      emailInput.setText(name);
      emailInput.addTextChangedListener(emailWatcher);
      passwordInput.setText(currentUser.getEmail());
      showPasswordCheck.setChecked(false);
      showPasswordCheck.setVisibility(View.GONE);
    }
    
    // The remember box mirrors the stored flag: checked only for a remembered user.
    rememberCheck.setChecked(adminUser);

    // Every time this view is created, the current plant and gateway in the app store are set to
    // null.
    VctApplication.getStoreInstance().setCurrentPlant(null);
    VctApplication.getStoreInstance().setCurrentGateway(null);

    SharedPreferences sharedPref =
        PreferenceManager.getDefaultSharedPreferences(getHostActivity());
    SharedPreferences.Editor storeEditor = sharedPref.edit();
    // apply writes asynchronously; tutorial_shown goes back to false every time this view is
    // created.
    storeEditor.putBoolean("tutorial_shown", false);
    storeEditor.apply();

    return rootView;
  }

  @Override
  public void onResume() {
    super.onResume();
    final Intent mainIntent = getHostActivity().getIntent();
    final VctDrawerActivity mainActivity = (VctDrawerActivity) getHostActivity();
    // A re_login extra sends the user straight to LoginFragment. The extra is removed so later
    // resumes don't repeat it, and return skips the other checks.
    if (mainIntent.getBooleanExtra("re_login", false)) {
      mainActivity.showFragment2(new LoginFragment());
      mainIntent.removeExtra("re_login");
      return;
    }

    // Reloads the stored user only if none is held yet, since creation may already have loaded or
    // built one.
    if (currentUser == null) {
      final PlantDataSource dbDataSource = new PlantDataSource(getHostActivity());
      dbDataSource.open();
      currentUser = dbDataSource.getUser();
      dbDataSource.close();
    }
    showPasswordCheck.setChecked(false);

    // Both socket links are invalidated on each resume that is not a re_login.
    SocketLinkManager.getInstance().invalidateOpen();
    SocketLinkManager.getInstance().invalidateRest();

    // clear SIP TLS configuration
    GraylogClient.debug("VctWelcomeFragment", "On welcome clear SIP TLS configuration");
    final File certificateFile = SecurityManager.getRootCaFile(getHostActivity());
    // File.delete returns false when there is nothing to delete; that result is ignored here.
    certificateFile.delete();

    boolean wrongPassword = mainIntent.getBooleanExtra("invalid_pwd", false);
    // A wrong password takes precedence over a disabled user, since disabled_user is read only in
    // the else branch. Each extra is set back to false rather than removed, so later resumes read
    // false.
    if (wrongPassword) {
      mainActivity.showSnackbar(AppResourceIds.errorInvalidCredentials);
      mainIntent.putExtra("invalid_pwd", false);
      resetLoginForm();
    } else {
      boolean disabledUser = mainIntent.getBooleanExtra("disabled_user", false);
      if (disabledUser) {
        final String disabledUserSec = mainIntent.getStringExtra("disabled_user_min");
        mainActivity.showSnackbarMessage(
            getResources().getString(AppResourceIds.userDisabledMessage).replace(
                "%val%", disabledUserSec));
        mainIntent.putExtra("disabled_user", false);
        mainIntent.putExtra("disabled_user_min", "");
        resetLoginForm();
      }
    }

    // -1 means no message; any other value is used as a string resource to show, then set back to
    // -1 so it shows once.
    int wrongVersionMessage = mainIntent.getIntExtra("error_res", -1);
    if (wrongVersionMessage != -1) {
      mainActivity.showSnackbar(wrongVersionMessage);
      mainIntent.putExtra("error_res", -1);
    }

    // Missing permissions are reported first, and return skips the battery and background-data
    // checks for this resume.
    if (getMissingPermissions().size() != 0) {
      manageSpecificErrorDefault(CommResult.ErrorCode.e_MissingPermissionError,
          CommResult.ErrorCode.e_MissingPermissionError);
      return;
    }
    if (!VctSettings.getBatteryOpt(getHostActivity())) {
      manageSpecificErrorDefault(CommResult.ErrorCode.e_PowerOptimizationsEnabled,
          CommResult.ErrorCode.e_PowerOptimizationsEnabled);
    }
    // Reported only when the system restricts background data and the stored background-data
    // option is false.
    if (CompatibilityUtils.checkBackgroundDataRestricted(getHostActivity(), "VctWelcomeFragment")
        && !VctSettings.getBackgroundDataOpt(getHostActivity())) {
      manageSpecificErrorDefault(CommResult.ErrorCode.e_BackgroundDataRestriction,
          CommResult.ErrorCode.e_BackgroundDataRestriction);
    }
  }

  /**
   * Clears the password and remember box and saves the flag as false, so the next creation won't
   * fill in the form; the email stays. With no current user, the source is opened and closed
   * without a save.
   */
  private void resetLoginForm() {
    passwordInput.setText("");
    rememberCheck.setChecked(false);
    final PlantDataSource dbDataSource1 = new PlantDataSource(getHostActivity());
    dbDataSource1.open();
    if (currentUser != null) {
      currentUser.setAdmin(false);
      dbDataSource1.saveUser(currentUser);
    }
    dbDataSource1.close();
  }
}

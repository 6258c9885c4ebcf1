/*
 * Changes a password through three fields (old, new and repeat) and then asks VctService to run
 * the change procedure. The fields are checked as they are edited and again on confirm. The
 * ProcedureClient field receives the result: onDone leaves the screen or shows a confirmation, and
 * onError turns error codes into messages. Whether setOldPassword handed over a value picks the
 * mode. With a value, back becomes resetStack and the old field may be filled in and hidden.
 * Without one, the usual title and back button appear. oldPassword survives recreation through the
 * saved-state bundle.
 */
package app.telrodor.userupdate;

import app.base.BaseFragment;
import app.database.PlantDataSource;
import app.dialogs.VctActionOkFragment;
import app.log.GraylogClient;
import app.permissions.CommResult;
import app.procedure.ProcedureClient;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixralin.doorentrytouch.AppResourceIds;
import com.ixralin.doorentrytouch.StringIds;
import com.ixralin.doorentrytouch.ViewIds;
import com.ixralin.doorentrytouch.VctService;
import com.ixralin.doorentrytouch.activities.VctDrawerActivity;
import com.ixralin.doorentrytouch.widget.EditTextErr;
import com.ixralin.myhomeplay.database.MhpUser;

import java.io.Serializable;

public class ChangePasswordFragment extends BaseFragment {

  /**
   * Non-null selects the handed-over mode in onCreateView, in onDone and in the avoidlogin extra.
   */
  private String oldPassword;
  private VctDrawerActivity activity2;
  private EditTextErr newPasswordField = null, oldPasswordField = null, repeatPasswordField = null;
  private TextView errorView = null;
  private ImageButton confirmButton = null;
  /**
   * Holds only the new and repeat fields, never the old one; confirm checks them in loops and
   * onError clears them.
   */
  private EditTextErr[] passwordFields = null;

  public ChangePasswordFragment() {}

  /**
   * Registered in onCreateView and unregistered in onDestroyView; its callbacks use activity2,
   * errorView and the fields that onCreateView assigns.
   */
  ProcedureClient procedure = new ProcedureClient(getLogTag()) {
    @Override
    public void onError(Serializable result, CommResult.ErrorCode errorClass, String errorMsg) {

      GraylogClient.error(logTag, "Got error: " + errorClass + "/" + errorMsg);

      // Ends the waiting state that confirm set when it started the service.
      activity2.setWaiting(false);
      // An invalid password wipes new and repeat, keeps the old field, and marks the new field.
      if (errorClass.contains(CommResult.ErrorCode.e_InvalidPassword)) { // The password is not valid
        for (EditTextErr p : passwordFields) {
          p.clear();
        }
        errorView.setText(getResources().getString(AppResourceIds.resP1));
        newPasswordField.setErrorBackground();
      } else {
        if (errorClass.contains(CommResult.ErrorCode.e_PasswordAlreadyUsed)) {
          // This password was already used
          for (EditTextErr p : passwordFields) {
            p.clear();
          }
          errorView.setText(getResources().getString(AppResourceIds.resQ1));
        } else {
          // Other codes go first to manageSpecificError with GOTO_BACK. The raw code and message
          // are shown only when it returns false and the code is not e_NoError.
          if (!manageSpecificError(errorClass, errorClass, ErrorAction.GOTO_BACK)) {
            if (!errorClass.contains(CommResult.ErrorCode.e_NoError)) {
              GraylogClient.warn(logTag, "Error Received from portal: " + errorClass + "/" + errorMsg);
              errorView.setText(errorClass + "/" + errorMsg);
            }
          }
        }
      }
    }

    @Override
    public void onConnected() {
    }

    @Override
    public void onDone(Serializable result) {
      activity2.setWaiting(false);
      // With a handed-over password, back was resetStack. Switching to standard before
      // onBackPressed makes that press use standard handling, and a resE5 snackbar follows.
      // Without one, a VctActionOkFragment titled with the same text is shown.
      if (oldPassword != null) {
        setBackType(BackType.standard);
        VctDrawerActivity activity = (VctDrawerActivity) getHostActivity();
        activity.onBackPressed();
        activity.showSnackbar(AppResourceIds.resE5);
      } else {
        VctActionOkFragment fragment = new VctActionOkFragment();
        fragment.setTitle(getResources().getString(AppResourceIds.resE5));
        ((VctDrawerActivity) getHostActivity()).showFragment2(fragment);
      }
    }
  };

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    GraylogClient.info("VctChangePasswordFragment", "onCreateView()");

    // This must run before the mode branch below, since a recreated fragment gets oldPassword only
    // from the bundle.
    restoreOldPassword(savedInstanceState);

    View fragmentView = inflater.inflate(StringIds.stringLowery, container, false);
    uppercaseTitle(fragmentView);

    activity2 = ((VctDrawerActivity) getHostActivity());
    newPasswordField = (EditTextErr) fragmentView.findViewById(ViewIds.viewLowerh0);
    repeatPasswordField = (EditTextErr) fragmentView.findViewById(ViewIds.viewLowere0);
    oldPasswordField = (EditTextErr) fragmentView.findViewById(ViewIds.viewLowerf0);
    errorView = (TextView) fragmentView.findViewById(ViewIds.viewLowerq0);
    confirmButton = (ImageButton) fragmentView.findViewById(ViewIds.viewUpperC);
    passwordFields = new EditTextErr[]{newPasswordField, repeatPasswordField};


    oldPasswordField.requestFocus();

    // Customize the UI when an old password was handed over
    if (oldPassword != null) {

      applyTopPadding(fragmentView,true);

      setBackType(BackType.resetStack);

      // email stays "" when no user is stored, so a non-empty handed-over value cannot match it.
      String email = "";
      PlantDataSource pds = new PlantDataSource(getHostActivity());
      pds.open();
      MhpUser user = pds.getUser();
      if (user != null) {
        email = user.getEmail();
      }
      pds.close();

      // Hide the old password field when the given value matches the stored one
      if (oldPassword.equals(email)) {
        oldPasswordField.setText(oldPassword);
        oldPasswordField.setVisibility(View.GONE);
        passwordFields = new EditTextErr[]{newPasswordField, repeatPasswordField};
        newPasswordField.requestFocus();
      }
    } else {
      applyTopPadding(fragmentView, false);
      activity2.setTitleFromResource(AppResourceIds.resK0);
      activity2.showBackButton();
    }


    newPasswordField.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        // Clearing first means each edit drops any message left by another field or by onError.
        errorView.setText("");
        newPasswordField.setNormalBackground();
        if (!newPasswordField.isValidPassword()) {
          errorView.setText(getResources().getString(AppResourceIds.resP1));
          newPasswordField.setErrorBackground();
        } else {
          // The new value is compared with the old field only when it is valid, so an invalid
          // value shows resP1, not resS1.
          if (("" + newPasswordField.getText()).equals("" + oldPasswordField.getText())) {
            errorView.setText(getResources().getString(AppResourceIds.resS1));
            newPasswordField.setErrorBackground();
          }
        }
      }
    });

    repeatPasswordField.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        errorView.setText("");
        repeatPasswordField.setNormalBackground();
        // This runs only when the repeat field is edited, so changing the new field afterwards
        // leaves the check stale until confirm.
        if (!("" + newPasswordField.getText()).equals("" + repeatPasswordField.getText())) {
          errorView.setText(getResources().getString(AppResourceIds.resR1));
          repeatPasswordField.setErrorBackground();
        }
      }
    });

    repeatPasswordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Editor action id 2 hides the keyboard and runs the confirm path; other actions return
        // false and keep default handling.
        if (actionId == 2) {
          hideKeyboard();
          confirmButton.performClick();
          return true;
        }
        return false;
      }
    });

    ((CheckBox) fragmentView.findViewById(ViewIds.viewUpperU1)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Remembers the focused field, or the old field if none is focused, so focus can be given
        // back after the transformation is switched on all three; checked means the passwords are
        // shown.
        View focusedWin = oldPasswordField;
        for (EditTextErr p : new EditTextErr[]{oldPasswordField, newPasswordField, repeatPasswordField}) {
          if (p != null && p.isFocused()) focusedWin = p;
        }
        for (EditTextErr p : new EditTextErr[]{oldPasswordField, newPasswordField, repeatPasswordField}) {
          p.setPasswordTransformation(!isChecked);
        }
        focusedWin.requestFocus();
      }
    });

    confirmButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        // oldPw is the stored user's getEmail() value, or "" when no user is stored; the old field
        // must equal it further down.
        PlantDataSource pds = new PlantDataSource(getHostActivity());
        pds.open();
        String oldPw = "";
        MhpUser user = pds.getUser();
        if (user != null) {
          oldPw = oldPw + user.getEmail();
        }
        pds.close();

        // Clean error field
        errorView.setText("");

        // Clean backgrounds, to recheck all fields
        for (EditTextErr p : passwordFields) {
          p.setNormalBackground();
        }

        // Validate passwords
        boolean validPasswords = true;
        for (EditTextErr p : passwordFields) {
          if (!p.isValidPassword()) {
            p.setErrorBackground();
            validPasswords = false;
          }
        }

        if (!validPasswords) {
          errorView.setText(AppResourceIds.resLowerZ3);
        }
        // Stops when the check above or a watcher left a message. For example, a repeat mismatch
        // shown while typing blocks confirm until that field is edited again.
        if (!TextUtils.isEmpty(errorView.getText())) return;

        // The remaining checks run in order and the first failure sets its message and returns:
        // old value, validity of new, new differing from old, and repeat matching new.
        if (!oldPw.equals("" + oldPasswordField.getText())) {
          errorView.setText(AppResourceIds.resT1);
          oldPasswordField.setErrorBackground();
          return;
        }
        if (!newPasswordField.isValidPassword()) {
          errorView.setText(AppResourceIds.resP1);
          newPasswordField.setErrorBackground();
          return;
        }
        if (("" + newPasswordField.getText()).equals("" + oldPasswordField.getText())) {
          errorView.setText(AppResourceIds.resS1);
          newPasswordField.setErrorBackground();
          return;
        }
        if (!("" + newPasswordField.getText()).equals("" + repeatPasswordField.getText())) {
          errorView.setText(AppResourceIds.resR1);
          repeatPasswordField.setErrorBackground();
          return;
        }

        Intent intent = new Intent(getHostActivity(), VctService.class);
        intent.setAction("com.ixralin.doorentrytouch.PROCEDURE_CHANGE_PASSWORD");
        intent.putExtra("newpw", "" + newPasswordField.getText());
        // True exactly when setOldPassword handed over a value.
        boolean avoidLogin = oldPassword != null;
        intent.putExtra("avoidlogin", avoidLogin);
        getHostActivity().startService(intent);
        // The wait ends in onDone or onError.
        activity2.setWaiting(true);
      }
    });

    procedure.listen(getHostActivity(), "VctChangePasswordProcedure");

    return fragmentView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    procedure.stopListening();
  }

  @Override
  public void onPause() {
    super.onPause();
    // startQueuing here and flushQueue in onResume bracket the time the fragment is not resumed.
    procedure.startQueuing();
  }

  @Override
  public void onResume() {
    super.onResume();
    procedure.flushQueue();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // The value is stored even when null, and restoreOldPassword then reads null back, so the mode
    // stays the same.
    outState.putString("oldPassword", oldPassword);
  }

  public void setOldPassword(String password) {
    oldPassword = password;
  }

  @java.lang.Override
  public java.lang.String getLogTag() {
    return "VctChangePasswordFragment";
  }

  private void restoreOldPassword(Bundle savedInstanceState) {
    if (savedInstanceState == null)
      return;
    if (savedInstanceState.containsKey("oldPassword")) {
      // Removing the key stops a second read of the same bundle from overwriting a value set
      // since.
      oldPassword = savedInstanceState.getString("oldPassword");
      savedInstanceState.remove("oldPassword");
    }
  }
}

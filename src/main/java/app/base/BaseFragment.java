/*
 * Base class for the app's screens. It records the host activity on attach, and on resume it
 * passes header, footer, orientation and waiting-view settings to a VctDrawerActivity host. It
 * answers back presses according to the chosen BackType. Error codes from communication results
 * are matched against the one code a subclass handles, turned into a title/message pair and an
 * ErrorAction, and shown as a VctErrorFragment through the drawer host. Most helpers need the host
 * to be a VctDrawerActivity and need onAttach to have run first, because getHostActivity only
 * returns the activity recorded there. Static helpers end the session or restart the home screen
 * with a cleared task.
 */
package app.base;

import android.Manifest.permission;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.ixralin.doorentrytouch.AppResourceIds;
import com.ixralin.doorentrytouch.DimenIds;
import com.ixralin.doorentrytouch.VctSettings;
import com.ixralin.doorentrytouch.ViewIds;
import com.ixralin.doorentrytouch.activities.VctDrawerActivity;
import com.ixralin.doorentrytouch.activities.VctHomeActivity;
import com.ixralin.doorentrytouch.activities.VctWelcomeActivity;

import app.dialogs.VctErrorFragment;
import app.log.GraylogClient;
import app.permissions.CommResult;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Subclasses supply getLogTag for every log line. They should call the layout setters before
 * onResume, because the stored flags are only pushed to the host there.
 */
public abstract class BaseFragment extends Fragment {

  //Back Button managed
  public enum BackType {
    standard,   //A normal fragment, managed by fragment stack
    disabled,   //Back press does nothing
    resetStack,  //Back press resets the fragment stack
    /**
     * Set by setBackAction. If no action was stored, handleBackPress falls through and returns
     * false, as for standard.
     */
    back_private//in this case we are taking care of custom action handling
  }

  //Action to take after an error
  public enum ErrorAction {
    /**
     * In manageSpecificErrorWithMessages this means "no preference", and that method replaces it
     * before showing the dialog. manageGenericError passes it on unchanged.
     */
    NONE,
    GOTO_LOGIN,
    GOTO_BACK,
    GOTO_FINISH_OR_LOGOUT,
    GOTO_RETRY_OR_LOGOUT,
    GOTO_HOMEPAGE,
	GOTO_ASK_PERMISSIONS,
    GOTO_ASK_DISABLE_PW_OPT,
    GOTO_ASK_DISABLE_DATA_RESTRICTION,
    GOTO_LOGIN_OK,
  }

  //Activity
  private Activity activity;
  //Back type
  private BackType backType = BackType.standard;
  /**
   * Run by handleBackPress only while backType is back_private; it may be null.
   */
  private Runnable backPressAction;
  /**
   * When true, the in-content title and top padding are shown, and onResume hides the host header.
   * When false, the header is shown instead.
   */
  private boolean paddingEnabled;
  /**
   * Passed straight to setFooterVisible on resume, so true shows the footer.
   */
  private boolean fullScreen;
  /**
   * Passed to setPreventWaitingView on resume.
   */
  private boolean drawerEnabled = false;
  /**
   * Passed to setPreferredOrientation by setSelectedItem and on every resume; it starts at 1.
   */
  private int selectedItem = 1;

  //TAG
  public abstract String getLogTag();

  //---------------------------------------------------------------------------------------------------------------------
  //                                              TOOLS
  //---------------------------------------------------------------------------------------------------------------------

  /**
   * Go to the welcome page, clearing the task.
   */
  public static void logoutToWelcome(Activity activity) {
    logout(activity, true);
  }

  /**
   * Go to the welcome page, clearing the task. The force flag is not used.
   */
  public static void logout(Activity activity, boolean force) {
    // The stored current plant is cleared before the activity finishes, so the welcome screen
    // starts without a selected plant.
    VctSettings.clearCurrentPlant(activity);//Clear session
    activity.finish();
    Intent intent = new Intent(activity, VctWelcomeActivity.class);
    // CLEAR_TASK only works together with NEW_TASK. The two drop every activity in the task, so
    // back from the welcome screen cannot return to a page from the ended session.
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
    activity.startActivity(intent);
  }

  /**
   * Go to main activity page.
   */
  protected static void goToHome(Activity activity) {
    //Close current page
    if (activity instanceof VctHomeActivity) activity.finish();
    //Enter the application, clean the stack
    Intent intent = new Intent(activity, VctHomeActivity.class);
    // As in logout, this pair of flags leaves the new home activity as the only activity in its
    // task.
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
    activity.startActivity(intent);
  }

  /**
   * Manage the specific {@link CommResult.ErrorCode}
   * by showing a pop up with relative text and action behavior.
   *
   * @param code         Code to manage
   * @param managedCode  Code managed in the current {@link BaseFragment}
   * @param defaultError Default action behavior
   * @return true if the code was managed, false otherwise.
   */
  protected boolean manageSpecificError(CommResult.ErrorCode code, CommResult.ErrorCode managedCode, ErrorAction defaultError) {
    // A null custom text makes each case pick its own default title and message.
    return manageSpecificErrorWithMessages(code, managedCode, defaultError, null);
  }


  /**
   * Manage the specific {@link CommResult.ErrorCode}
   * by showing a pop up with relative text (or customText if not null) and action behavior.
   *
   * @param code         Code to manage
   * @param managedCode  Code managed in the current {@link BaseFragment}
   * @param defaultError Default action behavior
   * @return true if the code was managed, false otherwise.
   */
  protected boolean manageSpecificErrorWithMessages(CommResult.ErrorCode code, CommResult.ErrorCode managedCode, ErrorAction defaultError, String[] customText) {
    //On Error Specific Behaviour
    if (code.getCode() != managedCode.getCode()) return false;
    //Default Values
    String[] texts = customText;
    // defaultError is kept only for codes whose case does not set errorAction, or sets it only
    // when defaultError is NONE.
    ErrorAction errorAction = defaultError;

    // The codes are compared by their numeric value, and the switch uses managedCode, so the
    // subclass's constant decides the texts and action. Example: e_NotFound with defaultError NONE
    // gives serviceErrorMessage and GOTO_BACK. With GOTO_HOMEPAGE it keeps GOTO_HOMEPAGE.
    // e_Unauthorized gives GOTO_LOGIN whatever defaultError is.
    switch (managedCode) {
      case e_passwordExpired:
      case e_contractExpired:
      case e_userComingFromMyHomePlay:
      case e_GatewayNotPresented:
      case e_Unauthorized:
        if (texts == null)
          texts = new String[]{
                  getResources().getString(AppResourceIds.sessionErrorTitle),
                  getResources().getString(AppResourceIds.sessionErrorMessage)};
        // Set unconditionally, so these session codes always lead to login and the caller's
        // defaultError is ignored.
        errorAction = ErrorAction.GOTO_LOGIN;
        break;

      case e_InvalidPassword:
        if (texts == null)
          texts = new String[]{
                  getResources().getString(AppResourceIds.errorTitle),
                  getResources().getString(AppResourceIds.invalidPasswordMessage)};
        errorAction = ErrorAction.GOTO_LOGIN;
        break;

      case e_NotFound:
      case e_InternalServerError:
        if (texts == null)
          texts = new String[]{
                  getResources().getString(AppResourceIds.errorTitle),
                  getResources().getString(AppResourceIds.serviceErrorMessage)};
        // The caller's defaultError wins unless it is NONE. Only then does this case choose
        // GOTO_BACK.
        if (ErrorAction.NONE.equals(defaultError)) errorAction = ErrorAction.GOTO_BACK;
        break;

      case e_MultipleGatewaysOnThisNetwork:
        if (texts == null)
          texts = new String[]{
                  getResources().getString(AppResourceIds.multipleGatewaysTitle),
                  getResources().getString(AppResourceIds.multipleGatewaysMessage)};
        // Always offers retry or logout, whatever defaultError is.
        errorAction = ErrorAction.GOTO_RETRY_OR_LOGOUT;
        break;

      case e_ServiceUnavailable:
        if (texts == null)
          texts = new String[]{
                  getResources().getString(AppResourceIds.connectionErrorTitle),
                  getResources().getString(AppResourceIds.serviceUnavailableMessage)};
        if (ErrorAction.NONE.equals(defaultError)) errorAction = ErrorAction.GOTO_BACK;
        break;

      case e_GenericError:
      case e_NetworkError:
      case e_ConnNotAvailable:
        if (texts == null)
          texts = new String[]{
                  getResources().getString(AppResourceIds.connectionErrorTitle),
                  getResources().getString(AppResourceIds.networkErrorMessage)};
        if (ErrorAction.NONE.equals(defaultError)) errorAction = ErrorAction.GOTO_BACK;
        break;

      case e_SslHandShakeError:
        if (texts == null)
          texts = new String[]{
                  getResources().getString(AppResourceIds.connectionErrorTitle),
                  getResources().getString(AppResourceIds.sslHandshakeErrorMessage)};
        // When no default is given, SSL failures fall back to login rather than to the previous
        // page.
        if (ErrorAction.NONE.equals(defaultError)) errorAction = ErrorAction.GOTO_LOGIN;
        break;

      case e_SslDateTimeError:
        if (texts == null)
          texts = new String[]{
                  getResources().getString(AppResourceIds.connectionErrorTitle),
                  getResources().getString(AppResourceIds.sslDateTimeErrorMessage)};
        if (ErrorAction.NONE.equals(defaultError)) errorAction = ErrorAction.GOTO_LOGIN;
        break;

      case e_Timedout:
        if (texts == null)
          texts = new String[]{
                  getResources().getString(AppResourceIds.connectionErrorTitle),
                  getResources().getString(AppResourceIds.serviceUnavailableMessage)};
        if (ErrorAction.NONE.equals(defaultError)) errorAction = ErrorAction.GOTO_BACK;
        break;
      case e_EmailAlreadyUsed:
        if (texts == null)
          texts = new String[]{
                  getResources().getString(AppResourceIds.errorTitle),
                  getResources().getString(AppResourceIds.emailAlreadyUsedMessage)};
        if (ErrorAction.NONE.equals(defaultError)) errorAction = ErrorAction.GOTO_BACK;
        break;

      case e_BadRequest:
        if (texts == null)
          texts = new String[]{
                  getResources().getString(AppResourceIds.errorTitle),
                  getResources().getString(AppResourceIds.serviceErrorMessage)};
        if (ErrorAction.NONE.equals(defaultError)) errorAction = ErrorAction.GOTO_BACK;
        break;

      case e_NotConnected:
        if (texts == null)
          texts = new String[]{
                  getResources().getString(AppResourceIds.gatewayErrorTitle),
                  getResources().getString(AppResourceIds.notConnectedMessage)};
        // No action is set here. defaultError is kept, and NONE becomes GOTO_LOGIN after the
        // switch.
        break;

      case e_GatewayAlreadyAssociated:
        if (texts == null)
          texts = new String[]{
                  getResources().getString(AppResourceIds.gatewayErrorTitle),
                  getResources().getString(AppResourceIds.gatewayAlreadyAssociatedMessage)};
        break;
      // A separate code that shows the same texts as e_GatewayAlreadyAssociated and keeps
      // defaultError as well.
      case e_GatewayAlreadyAssociated2:
        if (texts == null)
          texts = new String[]{
                  getResources().getString(AppResourceIds.gatewayErrorTitle),
                  getResources().getString(AppResourceIds.gatewayAlreadyAssociatedMessage)};
        break;

      case e_SipUserAlreadyPresent:
        if (texts == null)
          texts = new String[]{
                  getResources().getString(AppResourceIds.errorTitle),
                  getResources().getString(AppResourceIds.sipUserAlreadyPresentMessage)};
        errorAction = ErrorAction.GOTO_LOGIN;
        break;
      case e_MaxSipUsers:
        if (texts == null)
          texts = new String[]{
                  getResources().getString(AppResourceIds.gatewayErrorTitle),
                  getResources().getString(AppResourceIds.maxSipUsersMessage)};
        // Unlike e_SipUserAlreadyPresent, this case uses GOTO_LOGIN_OK.
        errorAction = ErrorAction.GOTO_LOGIN_OK;
        break;
      case e_TokenNotValidated:
        if (texts == null)
          texts = new String[]{
                  getResources().getString(AppResourceIds.federationErrorTitle),
                  getResources().getString(AppResourceIds.tokenNotValidatedMessage)};
        // Without a caller default, a token failure returns to the homepage.
        if (ErrorAction.NONE.equals(defaultError)) errorAction = ErrorAction.GOTO_HOMEPAGE;
        break;
      case e_MissingPermissionError:
        if (texts == null)
          texts = new String[]{
                  getResources().getString(AppResourceIds.missingPermissionTitle),
                  getResources().getString(AppResourceIds.missingPermissionMessage)};
        // Forces the permission-request action whatever defaultError is.
        errorAction = ErrorAction.GOTO_ASK_PERMISSIONS;
        break;

      case e_PowerOptimizationsEnabled:
        // The optimisation message and its hint are joined with a newline into one string, so the
        // array keeps exactly two entries: title and message.
        if (texts == null)
          texts = new String[]{
                  getResources().getString(AppResourceIds.optimizationsTitle),
                  getResources().getString(AppResourceIds.powerOptimizationsMessage) + "\n" + getResources().getString(AppResourceIds.powerOptimizationsHint)};
        // requestBatteryOptimizationExemption in this class opens the system request that matches
        // this action.
        errorAction = ErrorAction.GOTO_ASK_DISABLE_PW_OPT;
        break;
      case e_BackgroundDataRestriction:
        if (texts == null)
          texts = new String[]{
                  getResources().getString(AppResourceIds.optimizationsTitle),
                  getResources().getString(AppResourceIds.dataRestrictionMessage)};
        // requestDataRestrictionExemption in this class opens the system screen that matches this
        // action.
        errorAction = ErrorAction.GOTO_ASK_DISABLE_DATA_RESTRICTION;
        break;
      case e_EliotUserAlreadyFederated:
        if (texts == null) {
          texts = new String[]{
                  getResources().getString(AppResourceIds.federationErrorTitle),
                  getResources().getString(AppResourceIds.alreadyFederatedMessage)};
        }
        if (ErrorAction.NONE.equals(defaultError)) errorAction = ErrorAction.GOTO_BACK;
        break;

      // Codes without a case are reported as unmanaged, and no dialog is shown.
      default:
        return false;
    }
    // Final fallback, so this method never passes NONE to the error fragment.
    if (ErrorAction.NONE.equals(errorAction))
      errorAction = ErrorAction.GOTO_LOGIN;
    GraylogClient.error(getLogTag(), "manageSpecificError: managing: " + managedCode);
    // Needs the fragment to be attached to a VctDrawerActivity. Before onAttach the host is null,
    // and any other host type fails the cast.
    VctDrawerActivity drawerActivity = (VctDrawerActivity) getHostActivity();
    VctErrorFragment fragment = new VctErrorFragment();
    fragment.configure(errorAction, texts);
    // true tells the caller this code was handled here.
    drawerActivity.showFragment2(fragment);
    return true;
  }

  /**
   * Same as manageSpecificError with NONE. Each case's own fallback applies, and the remaining
   * cases end at GOTO_LOGIN.
   */
  protected boolean manageSpecificErrorDefault(CommResult.ErrorCode code, CommResult.ErrorCode managedCode) {
    return manageSpecificErrorWithMessages(code, managedCode, ErrorAction.NONE, null);
  }


  /**
   * @return a populated list of permissions we want to ask the user
   */
  public ArrayList getMissingPermissions() {
    // Starts from every candidate and removes the granted ones, so the result holds only the
    // permissions still not granted.
    ArrayList<String> list = new ArrayList<String>();
    list.add(permission.RECORD_AUDIO);
    list.add(permission.READ_PHONE_STATE);
    // Storage read is requested only up to Android 10 (Q), and notifications only from Android 13
    // (TIRAMISU). API levels 30 to 32 add neither. Example: on API 33 the candidates are
    // RECORD_AUDIO, READ_PHONE_STATE and POST_NOTIFICATIONS.
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
      list.add(permission.READ_EXTERNAL_STORAGE);
    }
    else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      list.add(permission.POST_NOTIFICATIONS);
    }
    //if not granted, req. permission
    Iterator<String> iter = list.iterator();
    // Iterator.remove drops entries during the loop without a ConcurrentModificationException.
    while (iter.hasNext()) {
      String current = iter.next();
      // Needs an attached host activity.
      int permissionCheck = ContextCompat.checkSelfPermission(getHostActivity(), current);
      if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
        iter.remove();//If permission granted, remove from the list
      } else GraylogClient.warn(getLogTag(), "Still NOT GRANTED permission " + current);
    }
    // An empty list means every candidate is granted.
    return list;
  }

  /**
   * Set the custom action on back press
   */
  protected void setBackAction(Runnable action) {
    // Also switches backType. A later setBackType call overrides the switch and leaves the stored
    // action in place.
    backType = BackType.back_private;
    backPressAction = action;
  }

  /**
   * Does not clear backPressAction. Choosing back_private here reuses any action set earlier, and
   * with none stored, handleBackPress returns false.
   */
  protected void setBackType(BackType type) {
    GraylogClient.debug(getLogTag(), "Selected Back type: " + type);
    backType = type;
  }

  protected void setFullScreen(boolean enabled) {
    fullScreen = enabled;
  }

  /**
   * The flag is stored before the null check, so onResume sees it even when no view is given. The
   * layout is changed only if the view has the content container.
   */
  protected void applyTopPadding(View view, boolean enabled) {
    paddingEnabled = enabled;
    if (view == null) return;
    //Set Internal Padding according to activity paddingEnabled
    ViewGroup container = view.findViewById(ViewIds.contentContainer);
    if (container == null) return;
    int padding = (int) getResources().getDimension(DimenIds.contentPadding);
    // Left, right and bottom padding always stay; only the top drops to 0 when padding is
    // disabled.
    container.setPadding(padding, (paddingEnabled ? padding : 0), padding, padding);
    //Set Title Visibility according to activity paddingEnabled
    TextView title = view.findViewById(ViewIds.titleText);
    // GONE also removes the title's layout space, not just its drawing.
    if (title != null) title.setVisibility(paddingEnabled ? View.VISIBLE : View.GONE);
  }

  protected void setPaddingEnabled(boolean enabled) {
    // Passing null records the flag without touching any layout. onResume later applies it to the
    // host header.
    applyTopPadding(null, enabled);
  }

  protected void setDrawerEnabled(boolean enabled) {
    drawerEnabled = enabled;
  }

  protected void setSelectedItem(int index) {
    // Applied at once if the host is already a VctDrawerActivity, and again on every onResume.
    selectedItem = index;
    if (getActivity() instanceof VctDrawerActivity) {
      ((VctDrawerActivity) getActivity()).setPreferredOrientation(selectedItem);
    }
  }

  /**
   * Needs a non-null view. toUpperCase uses the device's default locale.
   */
  protected void uppercaseTitle(View view) {
    TextView titleView = view.findViewById(ViewIds.titleText);
    if (titleView != null) {
      String title = "" + titleView.getText();
      titleView.setText(title.toUpperCase());
    }
  }


  public void requestDataRestrictionExemption() {
    // The flag is saved before the version check, so it is set even below Android N, where no
    // screen opens.
    VctSettings.setBackgroundDataOpt(getHostActivity(), Boolean.TRUE);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      Intent intent = new Intent(Settings.ACTION_IGNORE_BACKGROUND_DATA_RESTRICTIONS_SETTINGS);
      // The package: URI points the settings screen at this app's own entry.
      intent.setData(Uri.parse("package:" + getHostActivity().getPackageName()));
      getHostActivity().startActivity(intent);
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    GraylogClient.debug(getLogTag(), "onAttach");
    // getHostActivity reads this field. Until onAttach runs, every helper that uses the host gets
    // null.
    this.activity = activity;
  }

  @Override
  public void onResume() {
    super.onResume();
    // The settings only reach a VctDrawerActivity host; other hosts ignore them. The header is
    // shown only when paddingEnabled is false.
    if (getActivity() instanceof VctDrawerActivity) {
      VctDrawerActivity drawerActivity = (VctDrawerActivity) getActivity();
      drawerActivity.setHeaderVisible(!paddingEnabled);
      drawerActivity.setFooterVisible(fullScreen);
      drawerActivity.setPreferredOrientation(selectedItem);
      drawerActivity.setPreventWaitingView(drawerEnabled);
    }
  }

  public void requestBatteryOptimizationExemption() {
    // Unlike requestDataRestrictionExemption, this helper has no SDK check before launching the
    // intent.
    VctSettings.setBatteryOpt(getHostActivity(), Boolean.TRUE);
    Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
    intent.setData(Uri.parse("package:" + getHostActivity().getPackageName()));
    getHostActivity().startActivity(intent);
  }

  //Hide the soft keyboard
  protected void hideKeyboard() {
    Activity activity = getHostActivity();
    // Each null check returns quietly: with no host, no input service or no focused view, there is
    // no window token to hide the keyboard from.
    if (activity == null) return;
    InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    if (inputManager == null) return;
    View currentFocusedView = activity.getCurrentFocus();
    if (currentFocusedView == null) return;
    // HIDE_NOT_ALWAYS leaves the keyboard open if it was shown with SHOW_FORCED.
    inputManager.hideSoftInputFromWindow(currentFocusedView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
  }

  /**
   * Returns the activity recorded in onAttach instead of calling getActivity. When called too
   * early it logs an error and still returns null, so callers must be sure the fragment is
   * attached.
   */
  protected Activity getHostActivity() {
    if (activity == null) {
      GraylogClient.error(getLogTag(), "Context still not ready!");
    }
    return activity;
  }

  /**
   * true means the press was consumed here; false means the host should apply its default back
   * handling. Example: after setBackAction(r), a press runs r and returns true. With back_private
   * and no stored action, it returns false.
   */
  public boolean handleBackPress() {
    switch (backType) {
      case standard:
        GraylogClient.debug(getLogTag(), "Back Button Management, Standard Behavior...");
        return false;
      case resetStack:
        GraylogClient.debug(getLogTag(), "Back Button Management, Reset Fragment Stack...");
        // Needs a VctDrawerActivity host, as in manageSpecificErrorWithMessages.
        VctDrawerActivity drawerActivity = (VctDrawerActivity) getHostActivity();
        drawerActivity.resetFragmentStack2();
        return true;
      case disabled:
        GraylogClient.debug(getLogTag(), "Back Button Management, DO NOTHING...");
        return true;
      case back_private:
        if (backPressAction != null) {
          backPressAction.run();
          return true;
        }
        break;
    }
    return false;
  }

  /**
   * Manage an error
   */
  public boolean manageGenericError(String title, String message, ErrorAction errorAction) {
    // Unlike manageSpecificErrorWithMessages, the action is used as given, NONE included, and the
    // method always returns true.
    GraylogClient.error(getLogTag(), "manageGenericError " + title + "/" + message);
    VctErrorFragment fragment = new VctErrorFragment();
    String[] texts = new String[]{
            title,
            message};
    VctDrawerActivity drawerActivity = (VctDrawerActivity) getHostActivity();
    fragment.configure(errorAction, texts);
    drawerActivity.showFragment2(fragment);
    return true;
  }

  public boolean manageError(String message, ErrorAction errorAction) {
    // The title comes from the generic error string resource; the message and action go on
    // unchanged.
    return manageGenericError(getString(AppResourceIds.genericErrorTitle), message, errorAction);
  }
}

/*
 * Shows the screen that follows account creation: it inflates the layout, uppercases the title and
 * one text view, and disables back. Its confirm view swaps in a WelcomeFragment through the drawer
 * activity. The UserProfile from setUser is saved as JSON under the "user" key and rebuilt in
 * onCreateView.
 */
package app.telrodor.userupdate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixralin.doorentrytouch.StringIds;
import com.ixralin.doorentrytouch.ViewIds;
import com.ixralin.doorentrytouch.activities.VctDrawerActivity;

import api.UserProfile;

import app.base.BaseFragment;
import app.log.GraylogClient;

public class AccountCreatedFragment extends BaseFragment {

  private UserProfile user;
  public AccountCreatedFragment() {}

  /**
   * A null bundle or a missing key leaves user as it is, for example a value set through setUser.
   * Removing the key stops a later read of the same bundle from replacing it.
   */
  private void restoreUser(Bundle savedInstanceState) {

    if (savedInstanceState == null) return;

    if (savedInstanceState.containsKey("user")) {
      user = new UserProfile();
      user.fromJson(savedInstanceState.getString("user"));
      savedInstanceState.remove("user");
    }
  }

  public void setUser(UserProfile user) {
    this.user = user;
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    GraylogClient.info("VctAccountCreatedFragment", "onCreateView");

    restoreUser(savedInstanceState);

    View fragmentView = inflater.inflate(StringIds.stringLowerk, container, false);
    setPaddingEnabled(true);
    uppercaseTitle(fragmentView);
    setBackType(BackType.disabled);

    // The click casts the host to VctDrawerActivity, so this fragment has to be hosted by one.
    fragmentView.findViewById(ViewIds.viewUpperC).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        VctDrawerActivity activity = (VctDrawerActivity) getHostActivity();
        WelcomeFragment requestedFragment = new WelcomeFragment();
        activity.resetAndShowFragment(requestedFragment);
      }
    });

    TextView tView = (TextView)fragmentView.findViewById(ViewIds.viewLowern2);
    // Concatenating with "" turns the CharSequence into a String; a null text would show as NULL.
    tView.setText((""+tView.getText()).toUpperCase());

    return fragmentView;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // With no user, nothing is written and restoreUser finds no key.
    if (user != null) {
      outState.putString("user", user.toJson());
    }
  }

  @java.lang.Override
  public java.lang.String getLogTag() {
    return "VctAccountCreatedFragment";
  }
}

package app.fragments;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import app.telrodor.userupdate.TermsAndConditionsFragment;
import app.telrodor.userupdate.UserUpdateFragment;
import com.ixralin.doorentrytouch.R;
import com.ixralin.doorentrytouch.activities.VctHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testing.AppHosts;

/** Job 9: drawer, account settings, account info from the portal, then edit the profile and accept the terms. */
@RunWith(RobolectricTestRunner.class)
public class AccountInfoJobTest {
    @Test
    public void showsTheProfileAndSavesItsChanges() {
        AppHosts.start();
        AppHosts.service();
        AppHosts.linphone();
        String email = "anna@example.com";
        AppHosts.signedIn(email, "Door-Pass1");
        // Seeds the portal profile field by field; the address line is expected to join Address,
        // CAP and City as "Via Roma 1, 20100 Milano".
        String[][] profile = {{"Name", "Anna"}, {"Surname", "Rossi"}, {"Address", "Via Roma 1"}, {"CAP", "20100"},
                {"City", "Milano"}, {"Country", "IT"}, {"PrivacyMarketing", "0"}, {"GoogleAnalytics", "1"}};
        for (String[] f : profile) AppHosts.portal().setProfile(email, f[0], f[1]);

        VctHomeActivity home = Robolectric.buildActivity(VctHomeActivity.class).setup().get();
        AppHosts.drawer(home, 4);
        AppHosts.await(() -> home.getCurrentFragment() instanceof AccountSettingsFragment);
        home.findViewById(R.id.accountInfoButton).performClick();
        AppHosts.await(() -> "Anna Rossi".equals(text(home, R.id.accountName)));
        assertEquals("Via Roma 1, 20100 Milano", text(home, R.id.accountAddress));
        assertEquals(email, text(home, R.id.accountEmail));

        home.findViewById(R.id.editAccountButton).performClick();
        // Waits for the prefilled city, so the setText that follows is not overwritten by a late
        // profile load.
        AppHosts.await(() -> home.getCurrentFragment() instanceof UserUpdateFragment && "Milano".equals(text(home, R.id.cityInput)));
        ((TextView) home.findViewById(R.id.cityInput)).setText("Torino");
        home.findViewById(R.id.submitButton).performClick();
        AppHosts.await(() -> home.getCurrentFragment() instanceof TermsAndConditionsFragment);
        home.findViewById(R.id.continueButton).performClick();
        AppHosts.await(() -> !(home.getCurrentFragment() instanceof TermsAndConditionsFragment));

        assertEquals("Torino", AppHosts.portal().account(email).get("City").getAsString());
        // Surname was not edited; checking it shows the untouched fields are saved unchanged.
        assertEquals("Rossi", AppHosts.portal().account(email).get("Surname").getAsString());
    }

    /**
     * Looks the view up inside the current fragment and returns null when it is absent, so an
     * await condition stays false instead of throwing on the cast.
     */
    private static String text(VctHomeActivity home, int id) {
        View v = home.getCurrentFragment().getView().findViewById(id);
        return v == null ? null : ((TextView) v).getText().toString();
    }
}

/*
 * Robolectric tests for password changes against the portal from AppHosts. One flow starts from
 * the welcome screen's forgot-password form, takes the password that the portal mailed, signs in
 * with it and must set a new one before home opens. The other flows start from a home activity
 * built over a user saved directly in the database. They change the password once, are refused
 * when going back to an earlier one, and accept a hyphen as the only symbol. The static helpers
 * look up fields only inside the current fragment of whichever activity they are given.
 */
package app.telrodor.userupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixralin.doorentrytouch.AppResourceIds;
import com.ixralin.doorentrytouch.R;
import com.ixralin.doorentrytouch.activities.VctDrawerActivity;
import com.ixralin.doorentrytouch.activities.VctHomeActivity;
import com.ixralin.doorentrytouch.activities.VctWelcomeActivity;
import com.ixralin.myhomeplay.database.MhpUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.database.PlantDataSource;
import app.dialogs.VctActionOkFragment;
import app.fragments.AccountSettingsFragment;
import standin.PortalStandIn;
import testing.AppHosts;

/** Jobs 6 and 5: a forgotten password is mailed and must be changed at the next login; a voluntary change, and reuse refused. */
@RunWith(RobolectricTestRunner.class)
public class PasswordJobTest {

    /**
     * Taken from AppHosts after start() and service() have run, and shared by every step of a
     * test.
     */
    private PortalStandIn portal;

    @Before
    public void setUp() {
        AppHosts.start();
        AppHosts.service();
        portal = AppHosts.portal();
    }

    /**
     * Searches only the current fragment's view, so callers must first wait until the wanted
     * fragment is current.
     */
    private static View view(VctDrawerActivity a, int id) {
        return a.getCurrentFragment().getView().findViewById(id);
    }

    private static void type(VctDrawerActivity a, int id, String text) {
        ((TextView) view(a, id)).setText(text);
    }

    /**
     * Types the same text into both the new and the repeat field, then confirms.
     */
    private static void changeTo(VctDrawerActivity a, String password) {
        type(a, R.id.newPasswordField, password);
        type(a, R.id.repeatPasswordField, password);
        view(a, R.id.confirmButton).performClick();
    }

    @Test
    public void forgottenPasswordIsMailedAndChangedAtTheNextLogin() {
        portal.addUser("forgot@example.com", "Door-Pass1", false, 1);
        VctWelcomeActivity welcome = Robolectric.buildActivity(VctWelcomeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // The avatar opens the forgot-password form.
        welcome.findViewById(R.id.profileAvatar).performClick();
        AppHosts.await(() -> welcome.getCurrentFragment() instanceof ForgotPasswordFragment);
        type(welcome, R.id.email_field, "forgot@example.com");
        welcome.findViewById(R.id.btn_confirm).performClick();
        AppHosts.await(() -> welcome.getCurrentFragment() instanceof VctActionOkFragment);
        List<String> mails = portal.mails("forgot@example.com");
        // The greedy pattern drops everything up to the last space, so a last mail ending in
        // "password: Abc1" leaves "Abc1".
        String mailed = mails.get(mails.size() - 1).replaceAll(".* ", "");

        // Confirming the OK dialog leads back to the welcome form.
        welcome.findViewById(R.id.confirmButton).performClick();
        AppHosts.await(() -> welcome.getCurrentFragment() instanceof WelcomeFragment);
        type(welcome, R.id.workstationMountId, "forgot@example.com");
        type(welcome, R.id.telrodor_hint_time, mailed);
        welcome.findViewById(R.id.txtb).performClick();
        AppHosts.await(() -> welcome.getCurrentFragment() instanceof ChangePasswordFragment);
        // After a login with the mailed password the old-password field is hidden, since the user
        // has nothing to type there.
        assertEquals(View.GONE, welcome.findViewById(R.id.oldPasswordField).getVisibility());
        changeTo(welcome, "Door#Pass9");
        AppHosts.await(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        assertEquals(VctHomeActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        // The portal now holds the new password, not only the app.
        assertTrue(portal.hasPassword("forgot@example.com", "Door#Pass9"));
    }

    /** The home screen of a signed-in user, saved as the app saves one. */
    private static VctHomeActivity home(String email, String password) {
        // Uses the application context because no activity exists yet when the user is saved.
        PlantDataSource db = new PlantDataSource(org.robolectric.RuntimeEnvironment.getApplication());
        db.open();
        MhpUser user = new MhpUser();
        // The e-mail goes in the last-name field and the password in the e-mail field, as the
        // tests expect the saved user to look.
        user.setLastName(email);
        user.setEmail(password);
        db.saveUser(user);
        db.close();
        AppHosts.linphone();
        return Robolectric.buildActivity(VctHomeActivity.class).setup().get();
    }

    @Test
    public void changesThePasswordFromAccountSettingsButNotBackToAnEarlierOne() {
        portal.addUser("change@example.com", "Door#Pass1", false, 1);
        VctHomeActivity home = home("change@example.com", "Door#Pass1");
        // Opens account settings directly rather than through the drawer.
        home.showFragment2(new AccountSettingsFragment());
        AppHosts.await(() -> home.getCurrentFragment() instanceof AccountSettingsFragment);
        home.findViewById(R.id.changePasswordButton).performClick();
        AppHosts.await(() -> home.getCurrentFragment() instanceof ChangePasswordFragment);
        type(home, R.id.oldPasswordField, "Door#Pass1");
        changeTo(home, "Door#Pass2");
        AppHosts.await(() -> home.getCurrentFragment() instanceof VctActionOkFragment);
        assertTrue(portal.hasPassword("change@example.com", "Door#Pass2"));

        // Dismisses the OK dialog before opening the form again for the second change.
        home.findViewById(R.id.confirmButton).performClick();
        home.showFragment2(new ChangePasswordFragment());
        AppHosts.await(() -> home.getCurrentFragment() instanceof ChangePasswordFragment);
        type(home, R.id.oldPasswordField, "Door#Pass2");
        changeTo(home, "Door#Pass1");
        // Waits for the error text, because a refused change leaves the form in place and no other
        // screen appears.
        AppHosts.await(() -> ((TextView) home.findViewById(R.id.passwordErrorText)).getText().length() > 0);
        assertEquals(home.getString(AppResourceIds.resQ1), ((TextView) home.findViewById(R.id.passwordErrorText)).getText().toString());
        // The earlier password was refused by the portal too, so Door#Pass2 stays in force.
        assertFalse(portal.hasPassword("change@example.com", "Door#Pass1"));
    }

    @Test
    public void aHyphenIsEnoughAsTheSymbolOfTheNewPassword() {
        portal.addUser("hyphen@example.com", "Door-Pass1", false, 1);
        VctHomeActivity home = home("hyphen@example.com", "Door-Pass1");
        home.showFragment2(new ChangePasswordFragment());
        AppHosts.await(() -> home.getCurrentFragment() instanceof ChangePasswordFragment);
        type(home, R.id.oldPasswordField, "Door-Pass1");
        // The new password's only symbol is a hyphen.
        changeTo(home, "Door-Pass2");
        AppHosts.await(() -> home.getCurrentFragment() instanceof VctActionOkFragment);
        assertTrue(portal.hasPassword("hyphen@example.com", "Door-Pass2"));
    }
}

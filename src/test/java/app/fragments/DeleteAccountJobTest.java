/*
 * Checks account deletion from two entry points: the account settings of a signed-in user, and the
 * welcome screen's options, where the user ID is typed. Both reach the same delete form through
 * openDeleteForm and send the password through submit. A wrong password is tried first and must
 * leave things in place; the right one must then remove the account from the fake portal. For the
 * signed-in path, userStored also reads the local database to confirm the user was wiped.
 */
package app.fragments;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import app.database.PlantDataSource;
import app.dialogs.VctActionOkFragment;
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
import org.robolectric.RuntimeEnvironment;

import testing.AppHosts;

/** Job 8: Options, delete account: the portal forgets the user and the phone wipes its data. */
@RunWith(RobolectricTestRunner.class)
public class DeleteAccountJobTest {
    /**
     * The Robolectric application, used as the context for the database.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Starts the fake hosts and the app's service before each test; only the signed-in test
        // also starts Linphone.
        AppHosts.start();
        AppHosts.service();
    }

    /** Options, then its delete link. */
    private static void openDeleteForm(VctDrawerActivity screen) {
        AppHosts.await(() -> screen.getCurrentFragment() instanceof OptionFragment);
        screen.getCurrentFragment().getView().findViewById(R.id.descriptionText).performClick();
        AppHosts.await(() -> screen.getCurrentFragment() instanceof DeleteAccountFragment);
    }

    /**
     * Types into passwordField and clicks confirmButton on the current fragment, so the delete
     * form must already be showing.
     */
    private static void submit(VctDrawerActivity screen, String password) {
        ((TextView) screen.getCurrentFragment().getView().findViewById(R.id.passwordField)).setText(password);
        screen.getCurrentFragment().getView().findViewById(R.id.confirmButton).performClick();
    }

    /**
     * Opens the database, reads the user and closes it again, so each check sees the current rows
     * and leaves no handle open.
     */
    private boolean userStored() {
        PlantDataSource db = new PlantDataSource(app);
        db.open();
        MhpUser user = db.getUser();
        db.close();
        return user != null;
    }

    @Test
    public void signedInUserDeletesTheAccountFromAccountSettings() {
        AppHosts.linphone();
        AppHosts.signedIn("leaving@example.org", "Secret-123");

        VctHomeActivity home = Robolectric.buildActivity(VctHomeActivity.class).setup().get();
        // AppHosts.drawer with 4 picks the drawer entry that leads to account settings, as the
        // next wait confirms.
        AppHosts.drawer(home, 4);
        AppHosts.await(() -> home.getCurrentFragment() instanceof AccountSettingsFragment);
        home.findViewById(R.id.optionsButton).performClick();
        openDeleteForm(home);
        // the password typed to confirm is checked against the stored one before anything is sent
        submit(home, "Secret-124");
        // The mismatch message is searched for in the whole window, since it need not be inside
        // the current fragment's view.
        AppHosts.await(() -> FederationJobTest.shows(home.getWindow().getDecorView(), "do not match"));
        submit(home, "Secret-123");
        // Compares classes exactly rather than with instanceof, so a subclass of
        // VctActionOkFragment would not pass.
        AppHosts.await(() -> home.getCurrentFragment().getClass() == VctActionOkFragment.class);

        assertTrue(FederationJobTest.shows(home.getCurrentFragment().getView(), "Your account has been deleted"));
        assertNull(AppHosts.portal().account("leaving@example.org"));
        // userStored returning false shows the local user row was wiped as well.
        assertTrue(!userStored());
    }

    @Test
    public void welcomeOptionsDeleteTheAccountWithTypedCredentials() {
        AppHosts.portal().addUser("gone@example.org", "Cancello+88"); // the app's password rules accept '+'
        // A launcher intent starts the welcome screen, and nobody is signed in for this test.
        VctWelcomeActivity welcome = Robolectric.buildActivity(VctWelcomeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // profileName leads to the same Options screen, so openDeleteForm is reused.
        welcome.findViewById(R.id.profileName).performClick();
        openDeleteForm(welcome);
        ((TextView) welcome.findViewById(R.id.userIdField)).setText("gone@example.org");
        submit(welcome, "Secret-999");
        // The portal refuses the wrong password, and the assertion below shows the account still
        // exists.
        AppHosts.await(() -> FederationJobTest.shows(welcome.getWindow().getDecorView(), "Not authorised"));
        assertNotNull(AppHosts.portal().account("gone@example.org"));

        submit(welcome, "Cancello+88");
        AppHosts.await(() -> welcome.getCurrentFragment().getClass() == VctActionOkFragment.class);
        assertNull(AppHosts.portal().account("gone@example.org"));
    }
}

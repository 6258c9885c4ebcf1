/*
 * Robolectric tests that drive the welcome activity's sign-in form against the portal from
 * AppHosts and check what follows each answer. A good login starts the home activity and leaves
 * the plant, its gateway and the user in the local database. Wrong passwords clear the form, and
 * five of them lock the account. An account whose contract revision is 0 goes through the terms
 * screen before home. setUp builds a fresh launcher activity for each test, and submit, awaitHome
 * and failWith are the steps the tests chain together.
 */
package app.telrodor.userupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ixralin.doorentrytouch.R;
import com.ixralin.doorentrytouch.activities.VctHomeActivity;
import com.ixralin.doorentrytouch.activities.VctWelcomeActivity;
import com.ixralin.myhomeplay.database.MhpPlant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import app.database.PlantDataSource;
import testing.AppHosts;

/** Job 2: the welcome form signs in through LoginProcedure, stores the user's plants and opens home; its error branches. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    /**
     * Rebuilt in setUp, so no form state or intent extra carries over from one test to the next.
     */
    private VctWelcomeActivity welcome;

    @Before
    public void setUp() {
        AppHosts.start();
        AppHosts.service();
        // setup() takes the activity through create, start and resume, so its views exist when the
        // tests look them up.
        welcome = Robolectric.buildActivity(VctWelcomeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
    }

    /**
     * The first field gets the e-mail and the second the password, whatever their resource names
     * suggest.
     */
    private void submit(String email, String password) {
        ((TextView) welcome.findViewById(R.id.workstationMountId)).setText(email);
        ((TextView) welcome.findViewById(R.id.telrodor_hint_time)).setText(password);
        // Only starts the request; callers must wait with AppHosts.await for its outcome.
        welcome.findViewById(R.id.txtb).performClick();
    }

    private void awaitHome() {
        // peek leaves the queued start in place, so the next line can take it off the queue and
        // check which class it targets.
        AppHosts.await(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        assertEquals(VctHomeActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signsInStoresThePlantWithItsGatewayAndOpensHome() {
        // The last argument is 1 here and 0 in the terms test, where that 0 is what sends the
        // login to the terms screen.
        AppHosts.portal().addUser("login@example.com", "Cancello+88", false, 1);
        long plantId = AppHosts.portal().addPlant("login@example.com", "Via Roma 1", "00:03:50:aa:bb:01");
        submit("login@example.com", "Cancello+88");
        awaitHome();

        PlantDataSource db = new PlantDataSource(welcome);
        db.open();
        ArrayList<MhpPlant> plants = db.findAllPlants();
        assertEquals(1, plants.size());
        // The stored plant's technology field holds the portal's plant id as text, so an id of 5
        // is stored as "5".
        assertEquals(String.valueOf(plantId), plants.get(0).getTechnology());
        assertEquals("00:03:50:aa:bb:01", db.findGatewayWithDefaultMode(plants.get(0).getCid()).getMac());
        // The local user keeps the e-mail in its last-name field.
        assertEquals("login@example.com", db.getUser().getLastName());
        db.close();
    }

    /**
     * Waits until the welcome form is back and the activity intent carries the extra set to false.
     */
    private void failWith(String email, String password, String extra) {
        submit(email, password);
        AppHosts.await(() -> welcome.getCurrentFragment() instanceof WelcomeFragment
                && welcome.getIntent().hasExtra(extra) && !welcome.getIntent().getBooleanExtra(extra, true));
        // Removing the extra matters when failWith is called in a row: otherwise the next wait
        // would match the old extra at once.
        welcome.getIntent().removeExtra(extra);
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals the given string
     * exactly.
     */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    @Test
    public void wrongPasswordEmptiesTheFormAndFiveOfThemLockTheAccount() {
        AppHosts.portal().addUser("typo@example.com", "Door-Pass1", false, 1);
        ((CheckBox) welcome.findViewById(R.id.rememberCheckBox)).setChecked(true);
        // The remember box is ticked first so the next assertion can show that a failed login
        // unticks it.
        failWith("typo@example.com", "Door-Pass2", "invalid_pwd");
        assertEquals("", ((TextView) welcome.findViewById(R.id.telrodor_hint_time)).getText().toString());
        assertFalse(((CheckBox) welcome.findViewById(R.id.rememberCheckBox)).isChecked());
        // Four more failures, so five wrong passwords in all.
        for (int i = 0; i < 4; i++) failWith("typo@example.com", "Door-Pass2", "invalid_pwd");
        // After five failures even the right password is refused, and the answer carries
        // disabled_user instead of invalid_pwd.
        failWith("typo@example.com", "Door-Pass1", "disabled_user");
        AppHosts.await(() -> shows(welcome.getWindow().getDecorView(), "Too many attempts. Try again in 15 minutes."));
        // No activity start may be queued, so the lock really kept the user off the home screen.
        assertNull(shadowOf(welcome).peekNextStartedActivity());
    }

    @Test
    public void expiredContractAsksForTheTermsAndSignsInAgain() {
        AppHosts.portal().addUser("terms@example.com", "Door-Pass1", false, 0);
        submit("terms@example.com", "Door-Pass1");
        // Also waits for the waiting view to go away, so the boxes are set only after the screen
        // has finished loading.
        AppHosts.await(() -> welcome.getCurrentFragment() instanceof TermsAndConditionsFragment
                && welcome.findViewById(R.id.waitingView).getVisibility() != View.VISIBLE);
        ((CheckBox) welcome.findViewById(R.id.termsCheckBox)).setChecked(true);
        ((CheckBox) welcome.findViewById(R.id.privacyCheckBox)).setChecked(true);
        ((CompoundButton) welcome.findViewById(R.id.marketingNoRadio)).setChecked(true);
        ((CompoundButton) welcome.findViewById(R.id.analyticsNoRadio)).setChecked(true);
        welcome.findViewById(R.id.continueButton).performClick();
        awaitHome();
        // Accepting the terms raised the portal's contract revision from 0 to 1.
        assertEquals(1, AppHosts.portal().account("terms@example.com").get("ContractRev").getAsInt());
    }
}

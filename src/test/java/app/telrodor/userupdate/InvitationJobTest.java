/*
 * Walks the invitations shown at login. Each test puts an owner and an invited user on the portal,
 * adds plants with invitations and signs in through the welcome activity's form. answer waits
 * until the invitation screen names the given plant, then presses the chosen button, so several
 * invitations are answered in the order they appear. The first test declines one and accepts the
 * next, then checks that the home activity starts, the portal membership, and that only the
 * accepted plant is stored. The second withdraws the invitation while it is shown and expects a
 * not-found error.
 */
package app.telrodor.userupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.ixralin.doorentrytouch.R;
import com.ixralin.doorentrytouch.ViewIds;
import com.ixralin.doorentrytouch.activities.VctHomeActivity;
import com.ixralin.doorentrytouch.activities.VctWelcomeActivity;
import com.ixralin.myhomeplay.database.MhpPlant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import app.database.PlantDataSource;
import app.dialogs.VctErrorFragment;
import standin.PortalStandIn;
import testing.AppHosts;

/** Job 3: a login that finds pending invitations asks about each; a declined one is dropped, an accepted one joins the plant, a withdrawn one is not found. */
@RunWith(RobolectricTestRunner.class)
public class InvitationJobTest {

    private VctWelcomeActivity welcome;

    private void answer(String plantName, int button) {
        // Waiting on the plant name, not just the fragment, keeps a click from landing on the
        // previous invitation still on screen.
        AppHosts.await(() -> welcome.getCurrentFragment() instanceof InvitationFragment
                && ((TextView) welcome.findViewById(R.id.invitation_text)).getText().toString().contains(plantName));
        welcome.findViewById(button).performClick();
    }

    private void signIn(String email) {
        // Launched with MAIN and LAUNCHER, as from the launcher.
        welcome = Robolectric.buildActivity(VctWelcomeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        ((TextView) welcome.findViewById(R.id.workstationMountId)).setText(email);
        ((TextView) welcome.findViewById(R.id.telrodor_hint_time)).setText("Door-Pass1");
        // The first field gets the e-mail and the second the password, then the button sends the
        // form.
        welcome.findViewById(R.id.txtb).performClick();
    }

    @Test
    public void declinesOneInvitationAcceptsTheNextAndSignsIn() {
        AppHosts.start();
        AppHosts.service();
        PortalStandIn portal = AppHosts.portal();
        portal.addUser("owner@example.com", "Door-Pass1", false, 1);
        portal.addUser("guest@example.com", "Door-Pass1", false, 1);
        long declined = portal.addPlant("owner@example.com", "Garage", "00:03:50:aa:bb:02");
        long accepted = portal.addPlant("owner@example.com", "Main House", "00:03:50:aa:bb:03");
        // Garage is answered before Main House, so the test relies on the invitations being asked
        // in the order they were added.
        portal.addInvitation(declined, "guest@example.com");
        portal.addInvitation(accepted, "guest@example.com");
        signIn("guest@example.com");
        answer("Garage", R.id.btn_decline);
        answer("Main House", R.id.btn_confirm);
        // peek leaves the intent in place, so the check below can take it.
        AppHosts.await(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        assertEquals(VctHomeActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());

        assertFalse(portal.isMember(declined, "guest@example.com"));
        assertTrue(portal.isMember(accepted, "guest@example.com"));
        PlantDataSource db = new PlantDataSource(welcome);
        db.open();
        ArrayList<MhpPlant> plants = db.findAllPlants();
        db.close();
        // The declined plant is not stored, leaving one plant whose technology field holds the
        // accepted plant's portal id.
        assertEquals(1, plants.size());
        assertEquals(String.valueOf(accepted), plants.get(0).getTechnology());
    }

    @Test
    public void acceptingAWithdrawnInvitationSaysItWasNotFound() {
        AppHosts.start();
        AppHosts.service();
        PortalStandIn portal = AppHosts.portal();
        portal.addUser("owner@example.com", "Door-Pass1", false, 1);
        portal.addUser("late@example.com", "Door-Pass1", false, 1);
        long plant = portal.addPlant("owner@example.com", "Garage", "00:03:50:aa:bb:04");
        portal.addInvitation(plant, "late@example.com");
        signIn("late@example.com");
        AppHosts.await(() -> welcome.getCurrentFragment() instanceof InvitationFragment);
        // The withdrawal happens while the question is shown, so the confirm reaches the portal
        // after the invitation is gone.
        portal.withdrawInvitations(plant);
        welcome.findViewById(R.id.btn_confirm).performClick();
        AppHosts.await(() -> welcome.getCurrentFragment() instanceof VctErrorFragment);
        // The message is read from the error fragment's view through the ViewIds constant.
        assertEquals("The invitation was not found or has expired.",
                ((TextView) welcome.getCurrentFragment().getView().findViewById(ViewIds.viewLowerc2)).getText().toString());
    }
}

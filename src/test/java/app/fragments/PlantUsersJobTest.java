/*
 * Builds a plant with two members on the portal: the signed-in resident and a second user with one
 * phone. The test then opens the home activity and walks the users list from the drawer. It lays
 * the list out by hand so its rows exist and expands each row to check the phones and the leave
 * action. It then confirms leaving and checks the portal membership, the stored current plant and
 * the welcome screen that follows.
 */
package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixralin.doorentrytouch.R;
import com.ixralin.doorentrytouch.VctSettings;
import com.ixralin.doorentrytouch.activities.VctHomeActivity;
import com.ixralin.doorentrytouch.activities.VctWelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.PortalStandIn;
import testing.AppHosts;

/** Job 25: users and devices lists the plant's users with their phones; leaving the plant signs the user out. */
@RunWith(RobolectricTestRunner.class)
public class PlantUsersJobTest {
    @Test
    public void listsUsersWithTheirPhonesThenLeavesThePlant() {
        AppHosts.start();
        AppHosts.service();
        AppHosts.linphone();
        Application app = RuntimeEnvironment.getApplication();
        PortalStandIn portal = AppHosts.portal();
        // The returned plant's technology field holds the portal plant id as text, so it is parsed
        // back to a long for the portal calls below.
        long plant = Long.parseLong(AppHosts.signedInPlant("resident@example.org", "Secret-123", "Villa", "00:03:50:00:00:25").getTechnology());
        // The resident's phone is registered with this device's own Wi-Fi MAC, the value the app
        // reads for itself, while the guest's phone gets a different MAC.
        portal.addMember(plant, "resident@example.org", "Owner phone", VctSettings.getWifiMacAddress(app));
        portal.addUser("lodger@example.org", "Guest-123");
        portal.setProfile("lodger@example.org", "Name", "Guest");
        portal.setProfile("lodger@example.org", "Surname", "Villa");
        portal.addMember(plant, "lodger@example.org", "Guest phone", "0A0B0C0D0E0F");
        VctHomeActivity home = Robolectric.buildActivity(VctHomeActivity.class).setup().get();
        while (shadowOf(app).getNextStartedService() != null) ; // the homepage's own re-alignment is job 14's

        // The adapter may be set after the fragment shows, so the wait needs both.
        AppHosts.drawer(home, 2);
        AppHosts.await(() -> home.getCurrentFragment() instanceof DevicesFragment
                && ((ListView) home.findViewById(R.id.usersList)).getAdapter() != null);
        ListView list = home.findViewById(R.id.usersList);
        assertEquals(2, list.getAdapter().getCount());
        // measure and layout make the list build its row views; getChildAt returns only rows that
        // have been laid out.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        View owner = list.getChildAt(0);
        View guest = list.getChildAt(1);
        // The first row is the resident's, and its detail text is the e-mail address.
        assertEquals("resident@example.org", ((TextView) owner.findViewById(R.id.detailText)).getText().toString());
        ViewGroup guestPhones = guest.findViewById(R.id.devicesContainer);
        // Expanding the guest's row shows the container with its single phone.
        guest.findViewById(R.id.expandButton).performClick();
        assertTrue(guestPhones.isShown());
        assertEquals(1, guestPhones.getChildCount());
        assertEquals("Guest phone", ((TextView) guestPhones.findViewById(R.id.deviceName)).getText().toString());
        assertNull(guest.findViewById(R.id.actionButton).getTag()); // only the user's own row may leave

        // The resident's row, once expanded, shows the leave action, and pressing it opens the
        // confirmation screen.
        owner.findViewById(R.id.expandButton).performClick();
        assertTrue(owner.findViewById(R.id.actionButton).isShown());
        owner.findViewById(R.id.actionButton).performClick();
        AppHosts.await(() -> home.getCurrentFragment() instanceof DisassociateAccountFragment);
        home.findViewById(R.id.confirmButton).performClick();
        // Confirming leaves the plant and finishes the home activity. The checks below follow from
        // that: the membership is gone on the portal, no current plant is stored, and the welcome
        // activity is started next.
        AppHosts.await(home::isFinishing);

        assertFalse(portal.isMember(plant, "resident@example.org"));
        assertNull(VctSettings.getCurrentPlant(app));
        assertEquals(VctWelcomeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}

/*
 * Runs plant selection and alignment from the home screen. The portal holds one user and two
 * plants, and only Home gets an installation. The local database holds the same user and both
 * plants, with none marked current. The test opens the home screen, picks the second row of the
 * plant list, accepts the push-warning dialog and waits for the done fragment. It then checks that
 * Home became current and that its panels and locks were stored.
 */
package fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.widget.ListView;

import app.database.PlantDataSource;
import app.fragments.ProcedureDoneFragment;
import com.ixralin.doorentrytouch.VctSettings;
import com.ixralin.doorentrytouch.activities.VctHomeActivity;
import com.ixralin.myhomeplay.database.MhpDevice;
import com.ixralin.myhomeplay.database.MhpGateway;
import com.ixralin.myhomeplay.database.MhpPlant;
import com.ixralin.myhomeplay.database.MhpUser;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.PortalStandIn;
import testing.AppHosts;

/** Job 13: with two plants and none current, the user picks one, whose configuration archive is fetched and parsed into devices. */
@RunWith(RobolectricTestRunner.class)
public class AlignmentJobTest {

    private static void savePlant(PlantDataSource db, PortalStandIn portal, long portalId, String name, String mac) {
        MhpGateway gateway = new MhpGateway();
        // The gateway takes the id the portal assigned to this plant, so the app can find the
        // portal plant from its local gateway.
        gateway.setGwId(portal.gatewayOf(portalId));
        gateway.setMac(mac);
        MhpPlant plant = new MhpPlant();
        // The portal plant id is stored as text in the technology field, and the assertion below
        // compares it as text.
        plant.setTechnology(String.valueOf(portalId));
        plant.setPlantName(name);
        // The gateway is saved first because the value returned by saveGateway becomes the plant's
        // cid.
        plant.setCid(db.saveGateway(gateway));
        db.savePlant(plant);
    }

    @Test
    public void choosesOneOfTwoPlantsAndAlignsIt() {
        AppHosts.start();
        AppHosts.service();
        AppHosts.linphone();
        Application app = RuntimeEnvironment.getApplication();
        PortalStandIn portal = AppHosts.portal();
        portal.addUser("owner@example.org", "Secret-123");
        long office = portal.addPlant("owner@example.org", "Office", "00:03:50:00:00:0A");
        long home = portal.addPlant("owner@example.org", "Home", "00:03:50:00:00:0B");
        // Only Home gets an installation; its two devices, Entrance at 21 and Gate at 22, are the
        // ones looked for after alignment.
        portal.setInstallation(home, "1\n1\n0\n", new String[]{"10050", "11", "Entrance", "21"}, new String[]{"10060", "12", "Gate", "22"});
        PlantDataSource db = new PlantDataSource(app);
        db.open();
        MhpUser user = new MhpUser();
        user.setLastName("owner@example.org");
        // The local user's last-name field holds the portal login and its email field holds the
        // password, matching addUser above.
        user.setEmail("Secret-123");
        db.saveUser(user);
        savePlant(db, portal, office, "Office", "00:03:50:00:00:0A");
        savePlant(db, portal, home, "Home", "00:03:50:00:00:0B");
        db.close();

        VctHomeActivity screen = Robolectric.buildActivity(VctHomeActivity.class).setup().get();
        AppHosts.await(() -> screen.getCurrentFragment() instanceof PlantListFragment);
        // Position 1 is the second row; the assertion on the current plant expects it to be Home.
        shadowOf((ListView) screen.getCurrentFragment().getView()).performItemClick(1);
        // No push token can be had here, so the procedure ends with its push warning.
        AppHosts.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The flow waits for the positive button of this dialog before it goes on to
        // ProcedureDoneFragment.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHosts.await(() -> screen.getCurrentFragment() instanceof ProcedureDoneFragment);

        MhpPlant current = VctSettings.getCurrentPlant(app);
        // The current plant is the one whose technology field holds Home's portal id.
        assertEquals(String.valueOf(home), current.getTechnology());
        db.open();
        // Devices are looked up by the current plant's database index and by the type strings
        // "Vde" and "Lock".
        ArrayList<MhpDevice> panels = db.findDevicesByType(current.getDbIdx(), "Vde");
        ArrayList<MhpDevice> locks = db.findDevicesByType(current.getDbIdx(), "Lock");
        db.close();
        // The modality's default panel and lock from conf.xml, and the installer's ones from archive.xml.
        assertEquals(2, panels.size());
        assertTrue(panels.stream().anyMatch(d -> "Entrance".equals(d.getDescription()) && "21".equals(d.getDeviceAddr())));
        // Only the lock from the installation is checked; any other locks stored for the plant do
        // not affect this assertion.
        assertTrue(locks.stream().anyMatch(d -> "Gate".equals(d.getDescription()) && "22".equals(d.getDeviceAddr())));
    }
}

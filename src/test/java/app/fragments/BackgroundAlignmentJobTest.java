/*
 * Checks that opening the home activity for a signed-in plant brings the local database in line
 * with the portal without any user action. Each test seeds the fake portal held by AppHosts with
 * an installation or extra plants, builds VctHomeActivity and waits for the asynchronous
 * alignment. It then reads the PlantDataSource database directly to see what was stored. The third
 * test also seeds stale local rows and waits for the VctFullAlignmentProcedure handler to reach
 * Done before checking which rows survived.
 */
package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import app.database.PlantDataSource;
import app.procedure.Procedure;
import com.ixralin.doorentrytouch.R;
import com.ixralin.doorentrytouch.VctSettings;
import com.ixralin.doorentrytouch.activities.VctHomeActivity;
import com.ixralin.myhomeplay.database.MhpDevice;
import com.ixralin.myhomeplay.database.MhpPlant;
import com.ixralin.myhomeplay.database.VctMessage;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testing.AppHosts;

/** Job 14: the homepage of the current plant re-aligns it with the portal in the background and shows the devices the installer set. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundAlignmentJobTest {

    /**
     * Starts the fake hosts, the app's service and the Linphone side before each test; every test
     * then builds its own activity.
     */
    @Before
    public void setUp() {
        AppHosts.start();
        AppHosts.service();
        AppHosts.linphone();
    }

    @Test
    public void homepageRealignsThePlantAndShowsItsDevices() {
        Application app = RuntimeEnvironment.getApplication();
        // The plant's technology field holds its portal ID, which is why it is parsed as a long on
        // the next line.
        MhpPlant plant = AppHosts.signedInPlant("family@example.org", "Secret-123", "Flat", "00:03:50:00:00:0C");
        // Gives that plant a portal installation whose device list includes the camera described
        // as Garden, which the Tvcc query below expects to find.
        AppHosts.portal().setInstallation(Long.parseLong(plant.getTechnology()), "1\n1\n0\n", new String[]{"10061", "31", "Garden", "41"});

        VctHomeActivity home = Robolectric.buildActivity(VctHomeActivity.class).setup().get();
        AppHosts.await(() -> home.getCurrentFragment() instanceof HomepageFragment);
        TextView device = home.findViewById(R.id.deviceName);
        // Right after setup the device name is still empty, which shows the name comes from the
        // background alignment and not from data already on the phone.
        assertEquals("", device.getText().toString());
        AppHosts.await(() -> device.getText().length() > 0);
        assertEquals(app.getString(R.string.deviceEntrancePanel), device.getText().toString());
        PlantDataSource db = new PlantDataSource(app);
        db.open();
        // The installer's devices are read back by the current plant's database index and the Tvcc
        // type, and this is how the camera is found.
        ArrayList<MhpDevice> cameras = db.findDevicesByType(VctSettings.getCurrentPlant(app).getDbIdx(), "Tvcc");
        db.close();
        assertTrue(cameras.stream().anyMatch(d -> "Garden".equals(d.getDescription())));
    }

    @Test
    public void realignsAUserWithTwoPlants() {
        Application app = RuntimeEnvironment.getApplication();
        MhpPlant plant = AppHosts.signedInPlant("two@example.org", "Secret-123", "Flat", "00:03:50:00:00:0D");
        AppHosts.portal().setInstallation(Long.parseLong(plant.getTechnology()), "1\n1\n0\n", new String[]{"10061", "31", "Garden", "41"});
        // The second plant for the same user exists only on the portal, so alignment has to add it
        // locally for the count below to reach two.
        AppHosts.portal().addPlant("two@example.org", "Office", "00:03:50:00:00:0E");

        VctHomeActivity home = Robolectric.buildActivity(VctHomeActivity.class).setup().get();
        TextView device = home.findViewById(R.id.deviceName);
        // The device name filling in is used as the sign that the alignment has run.
        AppHosts.await(() -> device.getText().length() > 0);
        PlantDataSource db = new PlantDataSource(app);
        db.open();
        // Exactly two rows: the signed-in plant plus Office, with no duplicate of the first.
        assertEquals(2, db.findAllPlants().size());
        db.close();
    }

    @Test
    public void removingAPlantThePortalDropsKeepsTheOtherPlantsMessages() {
        Application app = RuntimeEnvironment.getApplication();
        MhpPlant plant = AppHosts.signedInPlant("stale@example.org", "Secret-123", "Flat", "00:03:50:00:00:1A");
        AppHosts.portal().setInstallation(Long.parseLong(plant.getTechnology()), "1\n1\n0\n", new String[]{"10061", "31", "Garden", "41"});
        // addPlant returns the portal ID, which is stored below as Office's technology so the
        // local row matches the portal.
        long officeId = AppHosts.portal().addPlant("stale@example.org", "Office", "00:03:50:00:00:1B");
        PlantDataSource db = new PlantDataSource(app);
        db.open();
        MhpPlant office = new MhpPlant();
        office.setTechnology(String.valueOf(officeId));
        office.setPlantName("Office");
        // savePlant returns the local row index; it is written back so that messages can refer to
        // the plant.
        office.setDbIdx(db.savePlant(office));
        MhpPlant sold = new MhpPlant();
        sold.setTechnology("999999"); // a plant the portal no longer lists
        sold.setPlantName("Sold flat");
        sold.setDbIdx(db.savePlant(sold));
        // One VctMessage object is saved twice with only the plant changed, which gives two rows
        // with message ID 7 that differ only by plant.
        VctMessage message = new VctMessage();
        message.setPlantId(office.getDbIdx());
        message.setMessageId(7);
        message.setTimestamp("2026-01-01 10:00:00");
        db.saveMessage(message);
        message.setPlantId(sold.getDbIdx()); // the sold plant's own message under the same number
        db.saveMessage(message);
        db.close();

        // The activity is built only to start the alignment; the test then waits on the
        // procedure's state, not on any view.
        Robolectric.buildActivity(VctHomeActivity.class).setup();
        AppHosts.await(() -> AppHosts.service().getPrimaryModule().getHandler("VctFullAlignmentProcedure").getState() == Procedure.State.Done);
        db.open();
        // The plant the portal no longer lists has been removed from the local database.
        assertTrue(db.findPlantsByPortalId("999999").isEmpty());
        // Office still has its one message, so removing the sold plant's message 7 did not remove
        // the other plant's row with the same number.
        assertEquals(1, db.findMessagesByPlant(office.getDbIdx()).size());
        db.close();
    }
}

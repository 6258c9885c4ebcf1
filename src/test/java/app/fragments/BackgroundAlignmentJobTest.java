package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import app.database.PlantDataSource;
import com.ixralin.doorentrytouch.R;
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

import standin.PortalStandIn;
import testing.AppHosts;

/** Job 14: the homepage of the current plant re-aligns it with the portal in the background and shows the devices the installer set. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundAlignmentJobTest {

    @Test
    public void homepageRealignsThePlantAndShowsItsDevices() {
        AppHosts.start();
        AppHosts.service();
        AppHosts.linphone();
        Application app = RuntimeEnvironment.getApplication();
        PortalStandIn portal = AppHosts.portal();
        portal.addUser("family@example.org", "Secret-123");
        long portalId = portal.addPlant("family@example.org", "Flat", "00:03:50:00:00:0C");
        portal.setInstallation(portalId, "1\n1\n0\n", new String[]{"10061", "31", "Garden", "41"});
        PlantDataSource db = new PlantDataSource(app);
        db.open();
        MhpUser user = new MhpUser();
        user.setLastName("family@example.org");
        user.setEmail("Secret-123");
        db.saveUser(user);
        MhpGateway gateway = new MhpGateway();
        gateway.setGwId(portal.gatewayOf(portalId));
        gateway.setMac("00:03:50:00:00:0C");
        MhpPlant plant = new MhpPlant();
        plant.setTechnology(String.valueOf(portalId));
        plant.setPlantName("Flat");
        plant.setCid(db.saveGateway(gateway));
        plant.setDbIdx(db.savePlant(plant));
        db.close();
        VctSettings.setCurrentPlantId(app, plant);

        VctHomeActivity home = Robolectric.buildActivity(VctHomeActivity.class).setup().get();
        AppHosts.await(() -> home.getCurrentFragment() instanceof HomepageFragment);
        TextView device = home.findViewById(R.id.deviceName);
        assertEquals("", device.getText().toString());
        AppHosts.await(() -> device.getText().length() > 0);
        assertEquals(app.getString(R.string.deviceEntrancePanel), device.getText().toString());
        db.open();
        ArrayList<MhpDevice> cameras = db.findDevicesByType(VctSettings.getCurrentPlant(app).getDbIdx(), "Tvcc");
        db.close();
        assertTrue(cameras.stream().anyMatch(d -> "Garden".equals(d.getDescription())));
    }
}

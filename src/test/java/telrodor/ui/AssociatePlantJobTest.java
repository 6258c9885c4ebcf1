package telrodor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import app.database.PlantDataSource;
import com.ixralin.doorentrytouch.R;
import com.ixralin.doorentrytouch.activities.VctAssociateNewPlantActivity;
import com.ixralin.myhomeplay.database.MhpGateway;
import com.ixralin.myhomeplay.database.MhpPlant;
import com.ixralin.myhomeplay.database.MhpUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.GatewayStandIn;
import testing.AppHosts;

/** Job 12: a new plant is registered on the portal and its gateway, found at the fixed IP the user types, is associated. */
@RunWith(RobolectricTestRunner.class)
public class AssociatePlantJobTest {

    @Test
    public void associatesTheGatewayFoundAtTheFixedIp() {
        AppHosts.start();
        AppHosts.service();
        Application app = RuntimeEnvironment.getApplication();
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        AppHosts.portal().addUser("installer@example.org", "Secret-123");
        PlantDataSource db = new PlantDataSource(app);
        db.open();
        MhpUser user = new MhpUser();
        user.setLastName("installer@example.org");
        user.setEmail("Secret-123");
        db.saveUser(user);
        db.close();
        GatewayStandIn gateway = AppHosts.gateway(new GatewayStandIn("00:03:50:01:02:FF", "12345", "2.1.7", true));

        VctAssociateNewPlantActivity screen = Robolectric.buildActivity(VctAssociateNewPlantActivity.class,
                new Intent(app, VctAssociateNewPlantActivity.class).putExtra("tutorial_shown", true)).setup().get();
        AppHosts.awaitTimed(() -> screen.getCurrentFragment() instanceof FixedIpFragment);
        ((TextView) screen.findViewById(R.id.eeterr_FixedIp)).setText("127.0.0.1");
        screen.findViewById(R.id.bOk).performClick();
        AppHosts.awaitTimed(() -> screen.getCurrentFragment() instanceof GatewayConnectedFragment);

        db.open();
        MhpPlant plant = (MhpPlant) db.findAllPlants().get(0);
        MhpGateway saved = db.findGatewayWithDefaultMode(plant.getCid());
        db.close();
        assertTrue(AppHosts.portal().isMember(Long.parseLong(plant.getTechnology()), "installer@example.org"));
        assertEquals("00:03:50:01:02:FF", saved.getMac());
        // GWASSOC gave the gateway the portal's id for it and the new OPEN password, which the last search used.
        assertEquals(saved.getGwId(), gateway.gatewayId());
        assertEquals(saved.getName(), gateway.password());
    }
}

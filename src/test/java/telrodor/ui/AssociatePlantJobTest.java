package telrodor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.widget.TextView;

import app.database.PlantDataSource;
import com.ixralin.doorentrytouch.R;
import com.ixralin.doorentrytouch.VctSettings;
import com.ixralin.doorentrytouch.activities.VctAssociateNewPlantActivity;
import com.ixralin.myhomeplay.database.MhpGateway;
import com.ixralin.myhomeplay.database.MhpPlant;
import com.ixralin.myhomeplay.database.MhpUser;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.GatewayStandIn;
import testing.AppHosts;

/**
 * Job 12: the gateway is found at the fixed IP the user types (the subnet scan finds nothing here) and associated,
 * with a new plant on the portal, or in place of the current plant's gateway.
 */
@RunWith(RobolectricTestRunner.class)
public class AssociatePlantJobTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Runs the association screen to its end, typing the fixed IP when asked; returns the plant's gateway as saved. */
    private MhpGateway associate(String email) {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        VctAssociateNewPlantActivity screen = Robolectric.buildActivity(VctAssociateNewPlantActivity.class,
                new Intent(app, VctAssociateNewPlantActivity.class).putExtra("tutorial_shown", true)).setup().get();
        // The screen's services start (400 ms later) before the procedure does, as before a real login's answer.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        AppHosts.awaitTimed(() -> screen.getCurrentFragment() instanceof FixedIpFragment);
        ((TextView) screen.findViewById(R.id.eeterr_FixedIp)).setText("127.0.0.1");
        screen.findViewById(R.id.bOk).performClick();
        AppHosts.awaitTimed(() -> screen.getCurrentFragment() instanceof GatewayConnectedFragment);
        PlantDataSource db = new PlantDataSource(app);
        db.open();
        MhpPlant plant = (MhpPlant) db.findAllPlants().get(0);
        MhpGateway saved = db.findGatewayWithDefaultMode(plant.getCid());
        db.close();
        assertTrue(AppHosts.portal().isMember(Long.parseLong(plant.getTechnology()), email));
        return saved;
    }

    @Test
    public void associatesANewPlantWithTheGatewayFoundAtTheFixedIp() {
        AppHosts.start();
        AppHosts.service();
        AppHosts.portal().addUser("installer@example.org", "Secret-123");
        PlantDataSource db = new PlantDataSource(app);
        db.open();
        MhpUser user = new MhpUser();
        user.setLastName("installer@example.org");
        user.setEmail("Secret-123");
        db.saveUser(user);
        db.close();
        GatewayStandIn gateway = AppHosts.gateway(new GatewayStandIn("00:03:50:01:02:FF", "12345", "2.1.7", true));

        MhpGateway saved = associate("installer@example.org");
        assertEquals("00:03:50:01:02:FF", saved.getMac());
        // GWASSOC gave the gateway the portal's id for it and the new OPEN password, which the last search used.
        assertEquals(saved.getGwId(), gateway.gatewayId());
        assertEquals(saved.getName(), gateway.password());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("tutorial_shown", false));
    }

    @Test
    public void replacesTheCurrentPlantsGateway() {
        AppHosts.start();
        AppHosts.service();
        AppHosts.signedInPlant("replacer@example.org", "Secret-123", "Shop", "00:03:50:00:00:0F");
        String gatewayId = VctSettings.getCurrentGateway(app).getGwId();
        // The new gateway logs in by challenge, the first one by HMAC.
        GatewayStandIn gateway = AppHosts.gateway(new GatewayStandIn("00:03:50:00:01:0F", "12345", "2.1.7", false));

        MhpGateway saved = associate("replacer@example.org");
        assertEquals("00:03:50:00:01:0F", saved.getMac());
        assertEquals(gatewayId, saved.getGwId());
        assertEquals(gatewayId, gateway.gatewayId());
        assertEquals(saved.getName(), gateway.password());
        assertTrue(gateway.received().stream().anyMatch(m -> m.contains("DEVREP")));
    }
}

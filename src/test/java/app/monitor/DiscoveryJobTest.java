/*
 * Follows the switch from remote to local SIP once the gateway is found on the LAN. The test saves
 * a plant and starts SIP, which begins on REMOTE. It then sets an active Wi-Fi network, broadcasts
 * the change, hands the network selector the current gateway and brings up a gateway answering at
 * 127.0.0.1. It waits until Linphone is LOCAL and registered, then checks the selector's state,
 * the found IP and the proxy address built from the gateway id.
 */
package app.monitor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixralin.doorentrytouch.VctApplication;
import com.ixralin.doorentrytouch.VctSettings;
import com.ixralin.doorentrytouch.linphone.VctLinphoneService;
import com.ixralin.doorentrytouch.linphone.VctLinphoneService.ConnectionTarget;
import com.ixralin.myhomeplay.database.MhpGateway;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.RegistrationState;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.GatewayStandIn;
import testing.AppHosts;
import testing.SipPlant;

/** Job 16: the plant's gateway is found on the local network (at the fixed IP), and calls then go to it directly. */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryJobTest {
    private final SipPlant sip = new SipPlant();

    @After
    public void stop() {
        sip.stop();
    }

    @Test
    public void findsTheGatewayAtTheFixedIpAndRegistersLocally() throws Exception {
        AppHosts.start();
        sip.save();
        VctLinphoneService linphone = sip.startSip().service;
        // Before any network event the service targets the remote server.
        assertEquals(ConnectionTarget.REMOTE, linphone.getConnectionTarget());
        AppHosts.service();
        // Robolectric's connectivity manager reports a connected Wi-Fi network, and the broadcast
        // lets the app's receivers act on it.
        shadowOf(sip.app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        sip.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        NetworkSelector store = VctApplication.getStoreInstance();
        MhpGateway gateway = VctSettings.getCurrentGateway(sip.app);
        // The alignment leaves the plant's gateway, with its OPEN password, as the one to look for.
        store.storeGateway(gateway);

        // The gateway on the LAN carries the plant gateway's MAC and name, so the selector can
        // match it with the one stored above.
        AppHosts.gateway(new GatewayStandIn(gateway.getMac(), gateway.getName(), "2.1.7", false));
        AppHosts.await(() -> linphone.getConnectionTarget() == ConnectionTarget.LOCAL
                && linphone.getRegistrationState() == RegistrationState.Ok);
        assertEquals(NetworkSelector.MonitorState.Done, store.getState());
        assertEquals("127.0.0.1", store.getFoundIp());
        assertEquals("sip:" + sip.gateway + ".gateway.example;maddr=127.0.0.1;transport=tls",
                linphone.getCore().getDefaultProxyConfig().getServerAddr());
    }
}

/*
 * Checks which server the SIP service registers with. On mobile data it goes to the remote server.
 * After a Wi-Fi change and a network-monitor broadcast naming the gateway, it goes to that
 * gateway's local address. After an app-background broadcast it goes remote again. Without the
 * account's TLS certificate it picks no target and creates no proxy. Each step is driven by
 * broadcasts on the application context, and the test waits on both the connection target and the
 * registration state.
 */
package com.ixralin.doorentrytouch.linphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import api.SipUserAccount;
import app.monitor.NetworkSelector;
import app.network.IpTranslation;
import com.ixralin.doorentrytouch.linphone.VctLinphoneService.ConnectionTarget;
import com.ixralin.doorentrytouch.util.SecurityManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.ProxyConfig;
import org.linphone.core.RegistrationState;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import testing.SipPlant;

@RunWith(RobolectricTestRunner.class)
public class SipRegistrationJobTest {
    private final SipPlant sip = new SipPlant();

    @After
    public void stop() {
        sip.stop();
    }

    /** Remote registration on mobile data; local through the gateway found on Wi-Fi; remote again in background. */
    @Test
    public void registersRemotelyThenLocallyThenRemotelyInBackground() throws Exception {
        VctLinphoneService service = sip.save().startSip().service;
        ProxyConfig proxy = service.getCore().getDefaultProxyConfig();
        assertEquals(ConnectionTarget.REMOTE, service.getConnectionTarget());
        assertEquals("sip:" + sip.account, proxy.getIdentityAddress().asString());
        // This is the remote server reached before any Wi-Fi or gateway is known; the test
        // compares the address text exactly.
        assertEquals("sip:sipserver.vendor.example:5228;transport=tls", proxy.getServerAddr());
        // Remote registration leaves at least one alarm scheduled with AlarmManager.
        assertNotNull(shadowOf(sip.app.getSystemService(AlarmManager.class)).getNextScheduledAlarm());

        // Wi-Fi comes up and the gateway is found on it (job 16 reports it this way).
        ConnectivityManager cm = sip.app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Setting the active network is not enough alone: the service learns of it only through
        // this connectivity broadcast.
        sip.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        IpTranslation found = new IpTranslation();
        found.setIp("192.168.1.20");
        found.setTranslation("12345");
        // setTime receives the plant's cid, the value the found gateway is paired with here.
        found.setTime(sip.plant.getCid());
        Intent monitor = new Intent("com.ixralin.doorentrytouch.network.MONITOR_STATE_CHANGED");
        monitor.putExtra("status", NetworkSelector.MonitorState.Done);
        // The found gateway is sent under the key "gayeway", next to status Done; the test uses
        // that key exactly as written.
        monitor.putExtra("gayeway", found);
        sip.app.sendBroadcast(monitor);
        // Both conditions are awaited, because the target switches before the new registration
        // reaches Ok.
        SipPlant.await(() -> service.getConnectionTarget() == ConnectionTarget.LOCAL
                && service.getRegistrationState() == RegistrationState.Ok);
        // The local address keeps the gateway's host name and adds maddr with the IP from the
        // monitor broadcast.
        assertEquals("sip:" + sip.gateway + ".gateway.example;maddr=192.168.1.20;transport=tls",
                service.getCore().getDefaultProxyConfig().getServerAddr());

        sip.app.sendBroadcast(new Intent("com.ixralin.doorentrytouch.linphone.APP_BACKGROUND"));
        // Going to the background moves registration back to REMOTE even though Wi-Fi and the
        // gateway are still present.
        SipPlant.await(() -> service.getConnectionTarget() == ConnectionTarget.REMOTE
                && service.getRegistrationState() == RegistrationState.Ok);
    }

    /** Without the TLS certificate of its SIP account (job 15) the phone does not register. */
    @Test
    public void waitsForTheCertificate() throws Exception {
        sip.save();
        SipUserAccount account = new SipUserAccount();
        account.setAccount(sip.account);
        // The certificate is removed after save() stores the account and before the service
        // starts, so the service sees the account without it.
        SecurityManager.deleteUserCertificate(sip.app, account);
        VctLinphoneService service = Robolectric.setupService(VctLinphoneService.class);
        assertEquals(ConnectionTarget.NONE, service.getConnectionTarget());
        assertNull(service.getCore().getDefaultProxyConfig());
        // The service is built directly and not through sip.startSip(), so the test destroys it
        // itself.
        service.onDestroy();
    }
}

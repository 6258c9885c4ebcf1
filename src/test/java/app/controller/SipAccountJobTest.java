package app.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import api.SipUserAccount;
import app.database.PlantDataSource;
import app.permissions.CommResult;
import com.ixralin.doorentrytouch.VctSettings;
import com.ixralin.doorentrytouch.util.SecurityManager;
import com.ixralin.myhomeplay.database.MhpUser;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.PortalStandIn;
import testing.AppHosts;

/** Job 15: the phone gets its own SIP account on the plant's gateway and a TLS certificate signed by the portal. */
@RunWith(RobolectricTestRunner.class)
public class SipAccountJobTest {

    /**
     * Starts one controller run and blocks in AppHosts.await until the listener fires, returning
     * only the first code.
     */
    private static CommResult.ErrorCode run(Application app, String plantId, String gatewayId) {
        List<CommResult.ErrorCode> results = new ArrayList<>();
        ManageSipUsersController controller = new ManageSipUsersController(app);
        controller.setCredentials(plantId, gatewayId);
        controller.addListener((code, payload, message) -> results.add(code));
        controller.start();
        AppHosts.await(() -> !results.isEmpty());
        return results.get(0);
    }

    @Test
    public void createsThePhonesAccountAndStoresItsSignedCertificate() {
        AppHosts.start();
        Application app = RuntimeEnvironment.getApplication();
        PortalStandIn portal = AppHosts.portal();
        portal.addUser("tenant@example.org", "Secret-123");
        long plantId = portal.addPlant("tenant@example.org", "Loft", "00:03:50:00:00:0D");
        String gatewayId = portal.gatewayOf(plantId);
        PlantDataSource db = new PlantDataSource(app);
        db.open();
        // The saved user carries the email in the last-name field and the password in the email
        // field, the form the controller reads.
        MhpUser user = new MhpUser();
        user.setLastName("tenant@example.org");
        user.setEmail("Secret-123");
        db.saveUser(user);
        db.close();

        assertEquals(CommResult.ErrorCode.e_NoError, run(app, String.valueOf(plantId), gatewayId));
        List<String> accounts = portal.sipAccounts(gatewayId);
        assertEquals(1, accounts.size());
        db.open();
        // The local record is keyed by email, gateway and this device's Wi-Fi MAC, so only the
        // account made for this phone is found.
        SipUserAccount mine = db.findSipUser("tenant@example.org", gatewayId, VctSettings.getWifiMacAddress(app));
        db.close();
        assertEquals(accounts.get(0), mine.getAccount());
        assertTrue(SecurityManager.hasValidCertificate(app, mine));
        // Robolectric's shadow keeps every broadcast the app sent, so this needs the creation
        // broadcast at least once.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "com.ixralin.doorentrytouch.SIP_USER_CREATED".equals(i.getAction())));

        // A second run finds the account and its certificate in place and makes nothing new.
        String certificate = SecurityManager.getCertificate(app, mine);
        // The certificate was read before this run, so a newly issued one would show as a
        // different string.
        assertEquals(CommResult.ErrorCode.e_NoError, run(app, String.valueOf(plantId), gatewayId));
        assertEquals(1, portal.sipAccounts(gatewayId).size());
        assertEquals(certificate, SecurityManager.getCertificate(app, mine));
    }
}

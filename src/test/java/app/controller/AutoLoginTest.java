package app.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ixralin.myhomeplay.database.MhpUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import api.ServerConfig;
import app.database.PlantDataSource;
import app.permissions.CommResult.ErrorCode;
import ixralin.btcommlib.domain.restclient.btwebportal.UserResponse;
import testing.AppHosts;

/** A portal call answered 401 signs in again once with the remembered user and is then re-run. */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Object[]> results = new ArrayList<>();

    @Before
    public void setUp() {
        AppHosts.start();
        AppHosts.portal().addUser("auto@example.com", "Secret12");
        // The stale token makes the first portal call fail, which is what starts the sign-in and
        // retry.
        ServerConfig.getInstance().setAuthToken("expired-session");
    }

    /**
     * Stores credentials the way the controller reads them: the email goes in the MhpUser
     * last-name field and the password in its email field.
     */
    private void remember(String email, String password) {
        MhpUser user = new MhpUser();
        user.setLastName(email);
        user.setEmail(password);
        PlantDataSource db = new PlantDataSource(context);
        db.open();
        db.saveUser(user);
        db.close();
    }

    private List<Object[]> run() throws InterruptedException {
        UserInfoController c = new UserInfoController(context);
        // Each listener call is recorded with its code and payload; the message is dropped.
        c.addListener((code, payload, message) -> results.add(new Object[]{code, payload}));
        c.start4();
        // Pumps the main looper until the first result arrives or 20 seconds pass; on timeout
        // results stays empty and the size assert fails.
        for (long end = System.currentTimeMillis() + 20_000; results.isEmpty() && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // a second answer would show a repeated report or login loop
        for (int i = 0; i < 25; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        return results;
    }

    @Test
    public void signsInAgainAndRepeatsTheCall() throws Exception {
        // Same password the portal was given in setUp, so the silent sign-in succeeds.
        remember("auto@example.com", "Secret12");
        List<Object[]> r = run();
        assertEquals(1, r.size());
        assertEquals(ErrorCode.e_NoError, r.get(0)[0]);
        assertTrue(r.get(0)[1] instanceof UserResponse);
    }

    @Test
    public void reportsUnauthorizedWhenTheRememberedPasswordIsWrong() throws Exception {
        remember("auto@example.com", "Wrong123");
        List<Object[]> r = run();
        assertEquals(1, r.size());
        assertEquals(ErrorCode.e_Unauthorized, r.get(0)[0]);
    }

    @Test
    public void reportsUnauthorizedWithoutARememberedUser() throws Exception {
        List<Object[]> r = run();
        assertEquals(1, r.size());
        assertEquals(ErrorCode.e_Unauthorized, r.get(0)[0]);
    }
}

package testing;

import android.Manifest;
import android.app.Application;
import android.os.PowerManager;
import android.content.ComponentName;
import android.content.Intent;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.ixralin.doorentrytouch.R;
import com.ixralin.doorentrytouch.VctApplication;
import com.ixralin.doorentrytouch.activities.VctDrawerActivity;
import com.ixralin.doorentrytouch.VctService;
import com.ixralin.doorentrytouch.VctSettings;
import com.ixralin.doorentrytouch.linphone.VctLinphoneService;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.function.BooleanSupplier;

import api.ServerConfig;
import app.database.PlantDataSource;
import app.log.GraylogClient;
import com.ixralin.myhomeplay.database.MhpGateway;
import com.ixralin.myhomeplay.database.MhpPlant;
import com.ixralin.myhomeplay.database.MhpUser;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import standin.CloudStandIn;
import standin.GatewayStandIn;
import standin.GraylogStandIn;
import standin.HttpsStandIn;
import standin.PortalStandIn;
import standin.SignInStandIn;
import standin.StandInCa;

import static org.robolectric.Shadows.shadowOf;

/**
 * The hosts around the app: starts the stand-ins once (HTTPS portal, sign-in and cloud on 443, Graylog on
 * 12206), makes the app trust their CA, points its settings at them and, as a user who accepts, grants its
 * runtime permissions and exempts it from battery optimisation.
 * Call {@link #start()} first in each test (Robolectric makes a fresh Application, preferences and
 * permissions per test); the stand-ins keep their state across tests.
 */
public final class AppHosts {
    private static SignInStandIn signIn;
    private static PortalStandIn portal;
    private static CloudStandIn cloud;
    private static GraylogStandIn graylog;
    private static GatewayStandIn gateway;
    private static VctService service;
    private static final Set<Intent> delivered = Collections.newSetFromMap(new IdentityHashMap<>());

    private AppHosts() {
    }

    public static synchronized void start() {
        try {
            if (portal == null) {
                String[] names = java.nio.file.Files.readAllLines(new File("src/test/resources/hosts").toPath()).stream()
                        .filter(l -> l.startsWith("127.0.0.1")).map(l -> l.split("\\s+")[1]).toArray(String[]::new);
                signIn = new SignInStandIn();
                portal = new PortalStandIn(signIn);
                cloud = new CloudStandIn(signIn);
                HttpsStandIn.Host host = new HttpsStandIn.Host(443, names);
                portal.mount(host);
                signIn.mount(host);
                cloud.mount(host);
                host.start();
                graylog = new GraylogStandIn();
                graylog.start(12206, names);
                File store = File.createTempFile("stand-in-ca", ".p12");
                store.deleteOnExit();
                StandInCa.get().trustJvm(store);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        Application app = RuntimeEnvironment.getApplication();
        ServerConfig.getInstance().setAuthToken(""); // a fresh process holds no portal session yet
        GraylogClient.connect("log.vendor.example", 12206,
                new ByteArrayInputStream(StandInCa.get().pem().getBytes(StandardCharsets.US_ASCII)));
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("prefs_portal_address", "PORTAL_PRODUCTION").putInt("prefs_portal_port", 443).commit();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.POST_NOTIFICATIONS);
        shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        // Android installs the manifest's content providers at start; Robolectric does not (the drawer's news cards load through Picasso).
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
    }

    /** What sign-up and login leave for a user without plants: the account on the portal, the user saved on the phone. */
    public static void signedIn(String email, String password) {
        portal.addUser(email, password);
        PlantDataSource db = new PlantDataSource(RuntimeEnvironment.getApplication());
        db.open();
        MhpUser user = new MhpUser();
        user.setLastName(email);
        user.setEmail(password);
        db.saveUser(user);
        db.close();
    }

    /**
     * What sign-up, login and plant alignment leave: the user with a plant and its gateway on the portal, and the same
     * saved through the app's own data source, the plant as the current one. Returns the plant as saved.
     */
    public static MhpPlant signedInPlant(String email, String password, String plantName, String mac) {
        Application app = RuntimeEnvironment.getApplication();
        portal.addUser(email, password);
        portal.setProfile(email, "Name", "Owner");
        portal.setProfile(email, "Surname", plantName);
        long id = portal.addPlant(email, plantName, mac);
        PlantDataSource db = new PlantDataSource(app);
        db.open();
        MhpUser user = new MhpUser();
        user.setLastName(email);
        user.setEmail(password);
        db.saveUser(user);
        MhpGateway gateway = new MhpGateway();
        gateway.setGwId(portal.gatewayOf(id));
        gateway.setMac(mac);
        gateway.setName(portal.gatewayPassword(gateway.getGwId()));
        MhpPlant plant = new MhpPlant();
        plant.setTechnology(String.valueOf(id));
        plant.setPlantName(plantName);
        plant.setCid(db.saveGateway(gateway));
        plant.setDbIdx(db.savePlant(plant));
        db.close();
        VctSettings.setCurrentPlantId(app, plant);
        return plant;
    }

    /** Puts this gateway on 127.0.0.1:20000 in place of any earlier one and sets it as the app's fixed IP. */
    public static synchronized GatewayStandIn gateway(GatewayStandIn g) {
        try {
            if (gateway != null) gateway.stop();
            g.start(GatewayStandIn.PORT);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        VctApplication.getStoreInstance().setFixedIp("127.0.0.1");
        return gateway = g;
    }

    public static GatewayStandIn gateway() {
        return gateway;
    }

    public static PortalStandIn portal() {
        return portal;
    }

    public static SignInStandIn signIn() {
        return signIn;
    }

    public static CloudStandIn cloud() {
        return cloud;
    }

    public static GraylogStandIn graylog() {
        return graylog;
    }

    /**
     * Plays Android's part for VctService, which Robolectric neither creates on startService nor binds:
     * creates it once per test application, answers bindService with its binder and hands it, in order,
     * the intents started for it since the last call. Other services' intents stay where they are.
     */
    public static synchronized VctService service() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication sa = shadowOf(app);
        if (service == null || service.getApplication() != app) {
            delivered.clear();
            service = Robolectric.setupService(VctService.class);
            Intent bind = new Intent(app, VctService.class);
            sa.setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, VctService.class), service.onBind(bind));
        }
        for (Intent i : sa.getAllStartedServices())
            if (i.getComponent() != null && VctService.class.getName().equals(i.getComponent().getClassName()) && delivered.add(i))
                service.onStartCommand(i, 0, delivered.size());
        return service;
    }

    /**
     * Plays Android's part for VctLinphoneService, which the home screen binds with BIND_AUTO_CREATE: creates and
     * starts it once per test application (dropping one left by an earlier test) and answers bindService with its binder.
     */
    public static synchronized VctLinphoneService linphone() {
        Application app = RuntimeEnvironment.getApplication();
        VctLinphoneService s = VctLinphoneService.getInstance();
        if (s != null && s.getApplication() == app) return s;
        if (s != null) {
            try {
                s.onDestroy();
            } catch (IllegalArgumentException e) {
                // its receivers went with the earlier test's Application
            }
        }
        s = Robolectric.buildService(VctLinphoneService.class).create().startCommand(0, 1).get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VctLinphoneService.class),
                s.onBind(new Intent(app, VctLinphoneService.class)));
        return s;
    }

    /** Runs the main looper and VctService until done holds, for at most 20 s (the portal answers on other threads). */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            service();
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** As await, with the main looper's clock running about ten times as fast as the real one, so that the app's delayed steps come due. */
    public static void awaitTimed(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            service();
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Taps a drawer entry as the user does: slides the drawer open, taps the item at the position (or, for -1,
     * the action below the list) and lets it slide shut. Robolectric draws no frames, so each slide ends at once,
     * and the list is laid out tall enough to hold every entry.
     */
    public static void drawer(VctDrawerActivity screen, int position) {
        DrawerLayout drawer = screen.findViewById(R.id.drawerLayout);
        drawer.openDrawer(GravityCompat.START, false);
        ShadowLooper.idleMainLooper();
        RecyclerView list = screen.findViewById(R.id.drawerList);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        (position < 0 ? screen.findViewById(R.id.actionText) : list.findViewHolderForAdapterPosition(position).itemView).performClick();
        drawer.closeDrawer(GravityCompat.START, false);
    }
}

package testing;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import api.SipUserAccount;
import app.database.PlantDataSource;
import app.validation.ArchiveTags;
import com.ixralin.doorentrytouch.VctSettings;
import com.ixralin.doorentrytouch.ViewIds;
import com.ixralin.doorentrytouch.activities.VctHomeActivity;
import com.ixralin.doorentrytouch.linphone.VctLinphoneService;
import com.ixralin.doorentrytouch.util.SecurityManager;
import com.ixralin.myhomeplay.database.MhpDevice;
import com.ixralin.myhomeplay.database.MhpPlant;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.linphone.core.ChatMessage;
import org.linphone.core.ChatRoom;
import org.linphone.core.Core;
import org.linphone.core.CoreListener;
import org.linphone.core.RegistrationState;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import standin.StandInCa;

/**
 * The state that login and plant alignment leave for the door-entry jobs: a new user with one plant and
 * its gateway ({@link AppHosts#signedInPlant}), and this phone's SIP account on it with a TLS certificate
 * signed by the stand-in CA (job 15), saved through the app's own data source. Then Android's part for
 * the SIP service: starting it, binding it and handing it the intents started for it; the SIP MESSAGEs it
 * sends are kept in {@link #sent}.
 */
public final class SipPlant {
    private static int plants;
    /** This plant's gateway id, the phone's SIP account on it and the address of its door panel. */
    public String gateway, account, doorPanel;
    public final Application app = RuntimeEnvironment.getApplication();
    public final List<String> sent = new CopyOnWriteArrayList<>();
    public MhpPlant plant;
    public VctLinphoneService service;
    public ActivityController<VctHomeActivity> home;
    private ServiceController<VctLinphoneService> controller;
    private final Set<Intent> delivered = Collections.newSetFromMap(new IdentityHashMap<>());

    public SipPlant save() throws Exception {
        AppHosts.start();
        // The phone can play any ringtone it is handed.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        int n = ++plants;
        plant = AppHosts.signedInPlant("door" + n + "@example.org", "Secret-123", "Home", String.format("02:00:5D:00:%02X:%02X", n >> 8, n & 255));
        gateway = VctSettings.getCurrentGateway(app).getGwId();
        account = "u1@" + gateway + ".sip.vendor.example";
        doorPanel = "sip:MHT@" + gateway + ".gateway.example";
        PlantDataSource ds = new PlantDataSource(app);
        ds.open();
        SipUserAccount sip = new SipUserAccount();
        sip.setAccount(account);
        sip.setPassword("sip-secret");
        sip.setGatewayId(gateway);
        sip.setUsername(ds.getUser().getLastName());
        sip.setIdDevice(VctSettings.getWifiMacAddress(app));
        ds.saveSipUser(sip);
        ds.close();
        String cert = StandInCa.get().signCsr(SecurityManager.createCsr(app, account));
        SecurityManager.saveTlsCertificateForUser(app, sip, cert.getBytes(UTF_8), StandInCa.get().pem().getBytes(UTF_8));
        return this;
    }

    /** Saves a device of the plant as the configuration archive leaves it (job 13). */
    public MhpDevice device(long cid, String dev, String addr, String name) {
        MhpDevice device = new MhpDevice();
        device.setPlantId(plant.getDbIdx());
        device.setCid(cid);
        device.setType(ArchiveTags.typeOf(cid));
        device.setDeviceDev(dev);
        device.setDeviceAddr(addr);
        device.setName(name);
        device.setDescription(name);
        PlantDataSource ds = new PlantDataSource(app);
        ds.open();
        ds.saveDevice(device);
        ds.close();
        return device;
    }

    /** Starts the SIP service, lets activities bind to it and waits for the registration. */
    public SipPlant startSip() {
        controller = Robolectric.buildService(VctLinphoneService.class).create().startCommand(0, 1);
        service = controller.get();
        Intent bind = new Intent(app, VctLinphoneService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), service.onBind(bind));
        service.getCore().addListener(new CoreListener() {
            @Override
            public void onMessageSent(Core core, ChatRoom room, ChatMessage message) {
                sent.add(message.getTextContent());
            }
        });
        await(() -> service.getRegistrationState() == RegistrationState.Ok);
        return this;
    }

    /** Opens the home screen (the homepage of the current plant, or where the intent moves to). */
    public VctHomeActivity startHome(Intent intent) {
        AppHosts.service();
        home = Robolectric.buildActivity(VctHomeActivity.class, intent).setup();
        return home.get();
    }

    /** Hands the SIP service the intents started for it since the last call, in order. */
    public void deliver() {
        for (Intent i : shadowOf(app).getAllStartedServices())
            if (i.getComponent() != null && VctLinphoneService.class.getName().equals(i.getComponent().getClassName())
                    && delivered.add(i))
                controller.withIntent(i).startCommand(0, delivered.size() + 1);
    }

    public void stop() {
        if (home != null)
            home.destroy();
        if (controller != null)
            controller.destroy();
    }

    /** Drags the tab of a slide-to-open control to its end. */
    public static void slide(View slideToTrig) {
        ViewGroup track = slideToTrig.findViewById(ViewIds.slideTab);
        View tab = track.getChildAt(0);
        long t = SystemClock.uptimeMillis();
        float x = tab.getLeft() + tab.getWidth() / 2f;
        track.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 1, 0));
        track.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x + 10000, 1, 0));
    }

    /** Runs the main looper until the condition holds; the SIP core runs on its own timer thread. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }
}

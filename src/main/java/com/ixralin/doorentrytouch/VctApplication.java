/*
 * Bootstraps the process: onCreate builds the dependency injector, sets up remote and Linphone
 * logging, migrates stored security data when needed, and tags logs with the current gateway, user
 * and SIP account. It then creates the shared NetworkSelector, the socket link settings and the
 * call-notification manager. Later callers use startServices to launch the background service at
 * once and the Linphone service after a short delay. The static log helpers send analytics events.
 * Foreground and background changes of the process arrive through the lifecycle observer and are
 * rebroadcast, and firmware updates run on a FirmwareUpdateThread built from the selector's found
 * address, its gateway code and the context given to setContext.
 */
package com.ixralin.doorentrytouch;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDexApplication;

import api.SipUserAccount;
import com.ixralin.doorentrytouch.linphone.VctLinphoneService;
import com.ixralin.doorentrytouch.util.PrngFixes;
import com.ixralin.doorentrytouch.util.SecurityMigrationHelper;
import com.ixralin.feedbackcenter.RatingPreferences;
import com.ixralin.myhomeplay.database.MhpGateway;
import com.ixralin.myhomeplay.database.MhpUser;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasAndroidInjector;

import app.database.PlantDataSource;

import di.app.AppComponentImpl;
import di.app.AppInjector;
import di.app.ApplicationModule;

import federation.FederationApi;

import app.http.HttpClient2;

import app.log.GraylogClient;

import app.manager.CallNotificationManager;
import app.manager.ManagerLifecycle;
import manager.ModernCallNotificationManager;

import app.monitor.NetworkSelector;

import app.network.FirmwareUpdateThread;
import app.network.NetworkUtils;

import app.sip.SocketLinkManager;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.linphone.core.Factory;
import org.linphone.core.LogLevel;
import org.linphone.core.LoggingService;
import org.linphone.core.LoggingServiceListener;

/**
 * Process-wide application object. It holds the injector, the network selector and the analytics
 * handle as statics, owns the call-notification manager, and serves androidInjector from
 * serviceConfig.
 */
public class VctApplication
    extends MultiDexApplication
    implements LifecycleObserver, HasAndroidInjector
{
    /**
     * Set in onCreate. getAnalytics needs it, so the static log helpers only work after onCreate
     * has run.
     */
    private static Context appContext;
    /**
     * Built by createCore as the first step of onCreate and served by getCore.
     */
    private static AppInjector core;
    /**
     * Created lazily by getAnalytics on its first call and reused afterwards.
     */
    private static FirebaseAnalytics analytics;
    /**
     * Null until setContext is called, and passed as-is to each FirmwareUpdateThread.
     */
    public Context context;
    /**
     * Call-notification manager picked by SDK level in onCreate. Its onCreate and onDestroy follow
     * the application's.
     */
    private ManagerLifecycle serviceModule;
    private HttpClient2 dataModule;
    private FederationApi securityModule;
    /**
     * Latest thread started by a startFirmwareUpdate method. stopFirmwareUpdateThread interrupts
     * it and, when forced, clears it.
     */
    private FirmwareUpdateThread firmwareThread;
    protected DispatchingAndroidInjector<Object> serviceConfig;
    /**
     * Created in onCreate. startServices and the firmware update methods read it, so they depend
     * on onCreate having run.
     */
    private static NetworkSelector store;
    /**
     * True until the delayed Linphone start has run once. It selects the 400 ms delay for the
     * first start and no delay after that.
     */
    private boolean initialStart = true;
    /**
     * Bound to the looper of the thread that constructs the application, so the delayed start runs
     * on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Last scheduled Linphone start, kept so that a newer call to startServices can cancel it
     * before it runs.
     */
    private Runnable pendingStart;
    // Forwards Linphone core log messages to the app logger
    LoggingServiceListener loggingListener = new LoggingServiceListener() {
        @Override
        public void onLogMessageWritten(final LoggingService loggingService, final String s, final LogLevel logLevel, final String s2) {
            // The two strings are joined with ": " between them and always logged under the
            // LinphoneCore tag.
            final String string = s + ": " + s2;
            switch (logLevel) {
                // Levels without a case of their own fall back to info, the same as Message. Error
                // and Fatal share the error level.
                default:
                    GraylogClient.info("LinphoneCore", string);
                    break;
                case Trace:
                    GraylogClient.verbose("LinphoneCore", string);
                    break;
                case Debug:
                    GraylogClient.debug("LinphoneCore", string);
                    break;
                case Message:
                    GraylogClient.info("LinphoneCore", string);
                    break;
                case Warning:
                    GraylogClient.warn("LinphoneCore", string);
                    break;
                case Error:
                case Fatal:
                    GraylogClient.error("LinphoneCore", string);
                    break;
            }
        }
    };
    
    /**
     * VctService starts at once, and the Linphone service start is queued on handler. A second
     * call before the queued start runs cancels it and queues a new one, so a burst of calls
     * yields a single Linphone start.
     */
    public void startServices() {
        this.startService(new Intent((Context)this, (Class)VctService.class));
        if (this.pendingStart != null) {
            this.handler.removeCallbacks(this.pendingStart);
        }
        this.pendingStart = new Runnable() {
            @Override
            public void run() {
                final Intent intent = new Intent((Context)VctApplication.this, (Class)VctLinphoneService.class);
                VctApplication.this.startService(intent);
                VctApplication.this.initialStart = false;
                final MhpGateway currentGateway = VctSettings.getCurrentGateway((Context)VctApplication.this);
                // The selector is pointed at the current gateway and refreshed only when Wi-Fi is
                // connected and a gateway exists. Otherwise it keeps its previous target.
                if (NetworkUtils.isWifiConnected2((Context)VctApplication.this) && currentGateway != null) {
                    VctApplication.store.setDesiredGateway(currentGateway);
                    VctApplication.store.refreshMonitor();
                }
            }
        };
        this.handler.postDelayed(this.pendingStart, this.initialStart ? 400L : 0L);
    }
    
    public FirmwareUpdateThread getFirmwareThread() {
        return this.firmwareThread;
    }
    
    public static AppInjector getCore() {
        return VctApplication.core;
    }
    
    /**
     * Synchronized so that concurrent first callers create one instance. The collection flag is
     * set again on every call from the build type. When isDebugBuild is true it uses the stored
     * user's notified flag, which opens the plant database on each logged event.
     */
    private static synchronized FirebaseAnalytics getAnalytics() {
        if (VctApplication.analytics == null) {
            VctApplication.analytics = FirebaseAnalytics.getInstance(VctApplication.appContext);
        }
        if (!VctSettings.isDebugBuild((Context)VctApplication.appContext)) {
            VctApplication.analytics.setAnalyticsCollectionEnabled(false);
        }
        else {
            VctApplication.analytics.setAnalyticsCollectionEnabled(VctSettings.isUserActive((Context)VctApplication.appContext));
        }
        return VctApplication.analytics;
    }
    
    /**
     * ProcessLifecycleOwner sends ON_STOP when the process as a whole moves to the background. The
     * shared flag is set before the broadcast, so receivers that read it see the new value.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    void onAppBackgrounded() {
        GraylogClient.info("MhpApplication", "App in Background");
        VctSettings.isForeground = false;
        this.sendBroadcast(new Intent("com.ixralin.doorentrytouch.linphone.APP_BACKGROUND"));
    }
    
    /**
     * Mirror of onAppBackgrounded for ON_START, when the process returns to the foreground.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    void onAppForegrounded() {
        GraylogClient.info("MhpApplication", "App in Foreground");
        VctSettings.isForeground = true;
        this.sendBroadcast(new Intent("com.ixralin.doorentrytouch.linphone.APP_FOREGROUND"));
    }
    
    /**
     * Builds the component with this application as its module argument and injects the
     * application right away, before onCreate stores the result in core.
     */
    private AppInjector createCore() {
        final AppInjector injector = AppComponentImpl.builder().applicationModule(new ApplicationModule(this)).build();
        injector.injectApplication(this);
        return injector;
    }
    
    /**
     * Worked case: on a fresh install the first-install and last-update times are equal and no
     * shown time is stored, so nothing is reset. With install 1000, update 5000 and last shown 0,
     * the times differ and 0 < 5000, so the ratings are cleared. A last shown time of 6000 keeps
     * them. A missing package only logs an error.
     */
    private void checkForUpdate() {
        final RatingPreferences ratingPreferences = new RatingPreferences((Context)this);
        try {
            final long firstInstallTime = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).firstInstallTime;
            final long lastUpdateTime = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).lastUpdateTime;
            // This is 0 when nothing was stored, which the test below treats as a fresh install
            // when the install and update times match.
            final long lastShownTime = ratingPreferences.getLastShownTime();
            final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM dd,yyyy HH:mm:ss");
            GraylogClient.debug("MhpApplication", "Current Time: " + simpleDateFormat.format(new Date()));
            GraylogClient.debug("MhpApplication", "First Installation " + simpleDateFormat.format(new Date(firstInstallTime)));
            GraylogClient.debug("MhpApplication", "Last Update " + simpleDateFormat.format(new Date(lastUpdateTime)));
            GraylogClient.debug("MhpApplication", "Rating Persistor " + simpleDateFormat.format(new Date(lastShownTime)));
            // Reset rating data after an update, except on a fresh install with no rating stored yet
            if ((lastShownTime != 0L || firstInstallTime != lastUpdateTime) && lastShownTime < lastUpdateTime) {
                GraylogClient.warn("MhpApplication", "An app updated occurs, so reset rating file...");
                ratingPreferences.clearAll();
            }
        }
        catch (PackageManager.NameNotFoundException ex) {
            GraylogClient.error("MhpApplication", "Package with name " + this.getPackageName() + " not found");
        }
    }
    
    @Override
    public void onCreate() {
        // Order matters here. core comes first, then appContext so analytics can be reached, then
        // logging so that later failures are recorded. The debug-build portal values are written
        // before SocketLinkManager reads them.
        super.onCreate();
        VctApplication.core = this.createCore();
        VctApplication.appContext = (Context)this;
        // Registers this object for the ON_START and ON_STOP callbacks above.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        GraylogClient.setLogLevel(VctSettings.getLogLevel((Context)this));
        GraylogClient.setLogcatEnabled(!VctSettings.isDebugBuild((Context)this));
        if (VctSettings.isDebugBuild((Context)this)) {
            Factory.instance().setDebugMode(false, "LinphoneCore");
        }
        else {
            Factory.instance().setDebugMode(true, "LinphoneCore");
            Factory.instance().getLoggingService().addListener(this.loggingListener);
            Factory.instance().getLoggingService().setLogLevel(LogLevel.Trace);
        }
        GraylogClient.setVersion(VctSettings.getAppVersion((Context)this));
        // The TLS connection uses the certificate read from a raw resource. The host tag set next
        // is the normalized Wi-Fi MAC address.
        GraylogClient.connect("log.vendor.example", 12206, this.getResources().openRawResource(RawResourceIds.logServerCertificate));
        GraylogClient.setHost(VctSettings.getWifiMacAddress((Context)this));
        boolean migrated = false;
        long migrationTime = 0L;
        // Only the migrate call is timed. A failure is logged, leaves migrated false and lets
        // startup continue, and no completion event is sent.
        if (SecurityMigrationHelper.isMigrationNeeded((Context)this)) {
            try {
                final long startTime = System.currentTimeMillis();
                SecurityMigrationHelper.migrate((Context)this);
                migrationTime = System.currentTimeMillis() - startTime;
                migrated = true;
            }
            catch (Exception ex) {
                GraylogClient.error("MhpApplication", "Error while migrating security data: " + ex);
            }
        }
        final MhpGateway currentGateway = VctSettings.getCurrentGateway((Context)this);
        // With a current gateway, this tags logs with its id, passes the user's getLastName value
        // to setUserEmail, and adds the matching SIP account. Any exception in this lookup is
        // logged, startup goes on, and the tags not yet set stay unset.
        if (currentGateway != null) {
            try {
                GraylogClient.setGatewayId(currentGateway.getGwId());
                final PlantDataSource plantDataSource = new PlantDataSource((Context)this);
                plantDataSource.open();
                final SipUserAccount sipUser;
                try {
                    final MhpUser user = plantDataSource.getUser();
                    GraylogClient.setUserEmail(user.getLastName());
                    sipUser = plantDataSource.findSipUser(user.getLastName(), currentGateway.getGwId(), VctSettings.getWifiMacAddress((Context)this));
                }
                finally {
                    // Closed in finally so that the database is released even when getUser or
                    // findSipUser throws.
                    plantDataSource.close();
                }
                GraylogClient.setSipAccount(sipUser.getAccount());
            }
            catch (Exception ex) {
                GraylogClient.error("MhpApplication", ex.toString());
            }
        }
        // A SecurityException from PrngFixes is logged and does not stop startup.
        try {
            PrngFixes.apply();
        }
        catch (SecurityException ex) {
            GraylogClient.error("MhpApplication", "Exception while applying PRNGFixes: " + ex);
        }
        VctApplication.store = new NetworkSelector((Context)this);
        // Debug builds overwrite the stored portal key and port on every launch, so a portal
        // chosen in settings does not survive a restart. This must come before the
        // SocketLinkManager setup below, which reads these values.
        if (VctSettings.isDebugBuild((Context)this)) {
            final SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences((Context)this).edit();
            edit.putString("prefs_portal_address", this.getString(AppResourceIds.defaultPortal));
            edit.putInt("prefs_portal_port", 443);
            edit.apply();
        }
        final SocketLinkManager instance = SocketLinkManager.getInstance();
        instance.setHost(VctSettings.getPortalAddress((Context)this));
        instance.setPort(VctSettings.getPortalPort((Context)this));
        // API level 29 and above get ModernCallNotificationManager. Both choices are used through
        // ManagerLifecycle.
        if (Build.VERSION.SDK_INT >= 29) {
            this.serviceModule = new ModernCallNotificationManager((Context)this);
        }
        else {
            this.serviceModule = new CallNotificationManager((Context)this);
        }
        this.serviceModule.onCreate();
        this.dataModule = HttpClient2.getInstance();
        this.securityModule = FederationApi.getInstance2((Context)this);
        this.checkForUpdate();
        // The completion event is sent last, once appContext is set for analytics.
        if (migrated) {
            GraylogClient.info("MhpApplication", "Security migration took " + migrationTime + " ms");
            logEventNoParams("security_migration_completed");
        }
    }
    
    public static NetworkSelector getStoreInstance() {
        return VctApplication.store;
    }
    
    @Override
    public void onTerminate() {
        // Releases the manager created in onCreate.
        this.serviceModule.onDestroy();
        super.onTerminate();
    }
    
    /**
     * Each log helper goes through getAnalytics, so it needs appContext from onCreate.
     */
    public static void logEventNoParams(final String s) {
        getAnalytics().logEvent(s, new Bundle());
    }
    
    /**
     * Sends one string parameter named by s2 with the value s3.
     */
    public static void logEvent(final String s, final String s2, final String s3) {
        final Bundle bundle = new Bundle();
        bundle.putString(s2, s3);
        getAnalytics().logEvent(s, bundle);
    }
    
    /**
     * Sends the integer under the fixed key "value".
     */
    public void logEventWithInt(final String s, final int n) {
        final Bundle bundle = new Bundle();
        bundle.putInt("value", n);
        getAnalytics().logEvent(s, bundle);
    }
    
    /**
     * If both parameter names are equal, the second value replaces the first in the bundle.
     */
    public static void logEventWithPair(final String s, final String s2, final String s3, final String s4, final String s5) {
        final Bundle bundle = new Bundle();
        bundle.putString(s2, s3);
        bundle.putString(s4, s5);
        getAnalytics().logEvent(s, bundle);
    }
    
    /**
     * Has the same effect as logEventNoParams: an event with an empty bundle.
     */
    public static void logEventWithName(final String s) {
        final Bundle bundle = new Bundle();
        getAnalytics().logEvent(s, bundle);
    }
    
    public void setContext(final Context context) {
        this.context = context;
    }
    
    /**
     * Each start method replaces firmwareThread with a new thread built from the selector's
     * current found IP and gateway code. A thread started earlier is not interrupted here.
     */
    public void startFirmwareUpdate() {
        (this.firmwareThread = new FirmwareUpdateThread(getStoreInstance().getFoundIp(), getStoreInstance().getGatewayCode(), this.context)).start();
    }
    
    public void startFirmwareUpdateWithString(final String s) {
        (this.firmwareThread = new FirmwareUpdateThread(getStoreInstance().getFoundIp(), getStoreInstance().getGatewayCode(), this.context, s)).start();
    }
    
    public void startFirmwareUpdateWithFlag(final boolean b) {
        (this.firmwareThread = new FirmwareUpdateThread(getStoreInstance().getFoundIp(), getStoreInstance().getGatewayCode(), this.context, b)).start();
    }
    
    /**
     * Interrupts the current thread if there is one. Only a true flag clears the reference, so
     * after a false flag getFirmwareThread still returns the interrupted thread.
     */
    public void stopFirmwareUpdateThread(final Boolean b) {
        GraylogClient.info("MhpApplication", "stopFwUpdateThread, mThread==null: " + String.valueOf(this.firmwareThread == null) + ", force: " + String.valueOf(b));
        if (this.firmwareThread != null) {
            this.firmwareThread.interrupt();
        }
        if (b) {
            this.firmwareThread = null;
        }
    }
    
    @Override
    public AndroidInjector<Object> androidInjector() {
        return this.serviceConfig;
    }
}

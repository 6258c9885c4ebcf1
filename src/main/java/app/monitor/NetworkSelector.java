/*
 * Drives the search for a gateway on the local network as a state machine. startMonitoring picks
 * the first state: a valid fixed IP comes first, then the desired gateway's stored address, then
 * the automated path. Each transition is queued on a Handler through postState and later run by
 * enterState under the lock. The searchers report back through onFound and onFinished, which
 * schedule the next state. Entering a state starts or stops searchers, adjusts a wifi lock and a
 * wake lock, and broadcasts the new state, adding the found gateway on Done and the reason on
 * Error.
 */
package app.monitor;

import app.log.GraylogClient;
import app.network.FixedIpSearch;
import app.network.IpTranslation;
import app.network.SearchListener;
import app.network.TranslationResolver;
import app.network.WifiIpSearch;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Patterns;

import com.ixralin.doorentrytouch.linphone.VctLinphoneService;
import com.ixralin.myhomeplay.database.MhpGateway;

public class NetworkSelector implements SearchListener {

    /**
     * Sent as the "error_code" extra only when the Error state is broadcast; scheduleState passes
     * None for every other transition.
     */
    public enum ErrorReason{
        None,
        GatewayNotFound,
        FixedIpNotSet,
        MultipleGateways,
        OnlySlaves
    }

    /**
     * Values of the state field and of the broadcast "status" extra; UPnP currently only forwards
     * to BruteForce.
     */
    public enum MonitorState{
        NotMonitoring,
        Triangulation,
        UPnP,
        BruteForce,
        FixedIpWait,
        FixedIp,
        OnlySlaves,
        Done,
        Error
    }

    private static final String TAG = "MhpNetworkSelector";
    /**
     * Guards state, the target gateway, fixedIp, foundGateway and the searcher fields; the public
     * setters, the searcher callbacks and enterState all synchronize on it.
     */
    private final Object lock = new Object();
    private Context context;
    /**
     * Bound to the Looper of the thread that runs the constructor, so every queued transition runs
     * on that thread.
     */
    private Handler handler;
    private FixedIpSearch fixedIpMonitor = null;
    private FixedIpSearch triangulationMonitor = null;
    private WifiIpSearch bruteForceMonitor = null;
    /**
     * Translation lookups consulted by setDesiredGateway before any search; null slots are
     * skipped.
     */
    private TranslationResolver[] searchers = new TranslationResolver[]{
            null,
            null,
            null
    };
    private MhpGateway desiredGateway = null;
    private String fixedIp = null;
    /**
     * Starts empty, and isComplete decides whether a gateway has been found; onFound stores a copy
     * of the searcher's object rather than the object itself.
     */
    private IpTranslation foundGateway = new IpTranslation();
    private WifiManager.WifiLock wifiLock;
    private PowerManager.WakeLock wakeLock;
    /**
     * Written by enterState, stopMonitoring and restartMonitoring; the callbacks compare it with
     * the reporting searcher so that late reports from a searcher no longer in charge are ignored.
     */
    private MonitorState state = MonitorState.NotMonitoring;
    /**
     * At most one queued transition: posting a new one cancels the old, so the latest scheduled
     * state wins, e.g. Done from onFound replaces the five-minute FixedIpWait timeout queued by
     * BruteForce.
     */
    private Runnable pendingTask = null;

    public NetworkSelector(Context context) {
        GraylogClient.debug(TAG, "MhpNetworkSelector");
        this.context = context;
        this.handler = new Handler();

        WifiManager wifi = (WifiManager)this.context.getSystemService(Context.WIFI_SERVICE);
        wifiLock = wifi.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "MhpNetworkSelector-Searching");
        // Not reference counted, so one release undoes any number of acquires and enterState can
        // release and reacquire on every transition without keeping counts.
        wifiLock.setReferenceCounted(false);

        PowerManager pmgr = (PowerManager)this.context.getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU running with the screen off; it is not reference
        // counted either, so a timed acquire replaces the previous timeout.
        wakeLock = pmgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
                "MhpNetworkSelector-DeviceDiscovery");
        wakeLock.setReferenceCounted(false);

    }

    /**
     * Check that the string is a valid IP address
     * @param str the string
     * @return true if the string is a valid IP address, false otherwise
     */
    private boolean isValidIp(String str){
        if (str == null)
            return false;
        if (!"0.0.0.0".equals(str)  && Patterns.IP_ADDRESS.matcher(str).matches())
            return true;
        else {
            GraylogClient.debug(TAG,"\"" + str + "\" Is not a good IP");
            return false;
        }
    }

    private void startBruteForce(){
        GraylogClient.debug(TAG, "monitor() Brute force Start");
        // The brute-force searcher is created once and reused through restart, while the fixed-IP
        // and triangulation searchers are created on each start and dropped on stop.
        if (bruteForceMonitor == null)
            bruteForceMonitor = new WifiIpSearch(context, handler);
        // The filter is the target gateway's name when it is set and non-empty, otherwise the same
        // fixed default that getGatewayCode returns.
        String filter = desiredGateway != null && !TextUtils.isEmpty(desiredGateway.getName()) ?
                desiredGateway.getName() :
                "12345";
        bruteForceMonitor.setListener(NetworkSelector.this);
        bruteForceMonitor.restart(filter);
    }
    private void startFixedIpSearch() {
        // With no fixed IP nothing is started; enterState checks for null before calling this and
        // posts Error instead.
        if (fixedIp == null){
            GraylogClient.error(TAG, "monitor() Don't know which fixed ip to search");
            return;
        }
        GraylogClient.error(TAG, "monitor() Fixed Ip Start");
        String filter = desiredGateway != null && !TextUtils.isEmpty(desiredGateway.getName()) ?
                desiredGateway.getName() :
                "12345";
        fixedIpMonitor = new FixedIpSearch(fixedIp);
        fixedIpMonitor.setListener(NetworkSelector.this);
        fixedIpMonitor.startSearch(filter);
    }

    /**
     * Stops the searchers and broadcasts NotMonitoring directly on the calling thread, not through
     * the handler.
     */
    public void stopMonitoring() {
        synchronized (lock) {
            stopAll();

            GraylogClient.debug(TAG, "monitor() State changed: " + state + " -> " + MonitorState.NotMonitoring);
            state = MonitorState.NotMonitoring;

            Intent nIntent = new Intent("com.ixralin.doorentrytouch.network.MONITOR_STATE_CHANGED");
            nIntent.putExtra("status", state);
            context.sendBroadcast(nIntent);
        }
    }

    /**
     * Forcing NotMonitoring first is what lets the guard in startMonitoring accept a restart from
     * an active state; callers already hold the lock.
     */
    private void restartMonitoring() {
        stopAll();
        state = MonitorState.NotMonitoring;
        startMonitoring();
    }

    private void startMonitoring() {
        // Starts only from NotMonitoring, FixedIpWait or Error; from any active state it just
        // warns, so an active search must go through restartMonitoring or stopMonitoring first.
        if (state.equals(MonitorState.NotMonitoring) ||
                state.equals(MonitorState.FixedIpWait) ||
                state.equals(MonitorState.Error)) {
            foundGateway.clear();
            if (isValidIp(fixedIp)){
                GraylogClient.debug(TAG, "monitor() Want to search ip: " + fixedIp);
                scheduleState(MonitorState.FixedIp, 0);
            } else if (desiredGateway != null && isValidIp(desiredGateway.getAddress()) ) {
                GraylogClient
                        .debug(TAG, "monitor() Start Triangulation on: " + desiredGateway.getAddress());
                scheduleState(MonitorState.Triangulation, 0);
            } else {
                GraylogClient.debug(TAG, "monitor() Start Automated monitoring");
                scheduleState(MonitorState.UPnP, 0);
            }
        }
        else {
            GraylogClient.warn(TAG, "You should stop monitoring first if you want to restart monitoring");
        }
    }

    /**
     * Rechecks the same condition startMonitoring used, since the state may be entered after the
     * target gateway has changed.
     */
    private boolean startTriangulation() {
        if (desiredGateway != null && isValidIp(desiredGateway.getAddress()) ) {
            GraylogClient.error(TAG, "monitor() Triangulation Ip Start");
            String filter = desiredGateway != null && !TextUtils.isEmpty(desiredGateway.getName()) ?
                    desiredGateway.getName() :
                    "12345";
            triangulationMonitor = new FixedIpSearch(desiredGateway.getAddress());
            triangulationMonitor.setListener(NetworkSelector.this);
            triangulationMonitor.startSearch(filter);
            return true;
        }
        else {
            GraylogClient.error(TAG, "monitor() Don't know which ip to triangulate");
            return false;
        }
    }

    private void scheduleState(final MonitorState state, final long delayMs) {
        postState(state, ErrorReason.None, delayMs);
    }

    /**
     * Even a zero delay runs asynchronously, so enterState, which holds the lock, can queue the
     * next state without recursing into itself.
     */
    private void postState(final MonitorState state, final ErrorReason reason, final long delayMs) {
        if (pendingTask != null) {
            handler.removeCallbacks(pendingTask);
        }
        pendingTask = new Runnable() {
            @Override
            public void run() {
                enterState(state, reason);
            }
        };
        handler.postDelayed(pendingTask, delayMs);
    }

    /**
     * The state field is assigned only after the second switch, so inside it this.state still
     * holds the previous state; branches that return early change no state and send no broadcast.
     */
    private void enterState(MonitorState behavior, ErrorReason reason){
        synchronized (lock){
            switch (behavior){
                // UPnP falls through into the BruteForce check, so both refuse to re-enter
                // themselves while every other state may be entered again.
                case UPnP:
                    // Do not attempt UPNP twice
                case BruteForce:
                    // Do not attempt BruteForce twice
                    if (this.state.equals(behavior)) { // no change
                        GraylogClient.warn(TAG, "monitor() Cannot do: " + this.state + " -> " + behavior);
                        return;
                    }
            }

            // hold the CPU for at most five minutes while searching
            wakeLock.acquire(300000);
            wifiLock.release();

            switch (behavior) {
                case NotMonitoring:
                    stopAll();
                    wakeLock.release();
                    break;
                case Triangulation:
                    stopAll();
                    startTriangulation();
                    wifiLock.acquire();
                    break;
                case UPnP:
                    // The state becomes UPnP only briefly; an onFound in this window with no
                    // target gateway stores the result but waits for BruteForce.
                    GraylogClient.warn(TAG, "UPnP temporary disabled");

                    scheduleState(MonitorState.BruteForce, 0);
                    wifiLock.acquire();
                    break;
                case BruteForce:
                    // When UPnP already stored a complete result, this goes straight to Done
                    // without searching; the early return leaves the state at UPnP and sends no
                    // BruteForce broadcast.
                    if (foundGateway.isComplete()) {
                        GraylogClient.debug(TAG, "Broadcast now the gateway found");
                        scheduleState(MonitorState.Done, 0);
                        return;
                    }

                    startBruteForce();
                    // Timeout: if the searcher neither finds nor finishes within five minutes,
                    // FixedIpWait stops everything; an earlier onFinished or onFound replaces this
                    // pending task.
                    scheduleState(MonitorState.FixedIpWait, 300000);
                    wifiLock.acquire();
                    break;
                // Idle: startMonitoring accepts it as a starting point, and setFixedIp(null) here
                // enters FixedIp directly.
                case FixedIpWait:
                    stopAll();
                    wakeLock.release();
                    break;

                case FixedIp:
                    // Reached after setFixedIp(null) aborts a FixedIpWait; Error is queued and the
                    // state is not moved to FixedIp.
                    if (fixedIp == null){
                        GraylogClient.error(TAG, "monitor()  Don't know which fixed ip to search");
                        postState(MonitorState.Error, ErrorReason.FixedIpNotSet, 0);
                        return;
                    }
                    startFixedIpSearch();
                    wifiLock.acquire();
                    break;
                case OnlySlaves:
                    GraylogClient.error(TAG, "monitor()  Founded only slaves gateways");
                    // OnlySlaves is broadcast first, then the queued Error carries the OnlySlaves
                    // reason.
                    postState(MonitorState.Error, ErrorReason.OnlySlaves, 0);
                    break;
                case Error:
                    GraylogClient.error(TAG, "monitor() Error");
                    stopAll();
                    wakeLock.release();
                    break;
                case Done:
                    // Releasing and then taking a 10000 ms hold replaces the five-minute timeout,
                    // so the device can sleep soon after the result is broadcast.
                    wakeLock.release();
                    // done: keep awake only briefly
                    wakeLock.acquire(10000);
                    stopAll();
                    // keep track who was found
                    if (desiredGateway != null)
                        foundGateway.setTime(desiredGateway.getDbId());

                    GraylogClient.debug(TAG, "Got Gateway: " + foundGateway);
                    break;
            }
            GraylogClient.debug(TAG, "monitor() State changed: " + state + " -> " + behavior);
            state = behavior;
            // Every broadcast carries "status"; the found gateway is attached only for Done and
            // the reason only for Error.
            Intent nIntent = new Intent("com.ixralin.doorentrytouch.network.MONITOR_STATE_CHANGED");
            nIntent.putExtra("status", state);
            if (state.equals(MonitorState.Done))
                nIntent.putExtra("gayeway", foundGateway);
            if (state.equals(MonitorState.Error))
                nIntent.putExtra("error_code", reason);

            context.sendBroadcast(nIntent);
        }
    }

    private void stopAll() {
        stopBruteForce();
        stopFixedIp();
        stopTriangulation();
    }

    private void stopBruteForce(){
        if (bruteForceMonitor != null) {
            GraylogClient.debug(TAG, "stop() Brute force Stop");
            bruteForceMonitor.stop();
        }
    }

    private void stopFixedIp(){
        if (fixedIpMonitor != null) {
            GraylogClient.debug(TAG, "stop() Fixed Ip Stop");
            fixedIpMonitor.stopSearch();
            fixedIpMonitor = null;
        }
    }

    private void stopTriangulation(){
        if (triangulationMonitor != null) {
            GraylogClient.debug(TAG, "stop() Triangulation Stop");
            triangulationMonitor.stopSearch();
            triangulationMonitor = null;
        }
    }

    public void setDesiredGateway(MhpGateway gateway) {
        synchronized (lock){
            // The MAC is upper-cased in place on the caller's object, because onFound compares it
            // with the reported translation using case-sensitive equals.
            if (gateway != null) {
                String getMac = gateway.getMac();
                if (null != getMac)
                    gateway.setMac(getMac.toUpperCase());

                GraylogClient
                        .debug(TAG, "Set desired gateway: " + gateway.getDbId() + " gwID: " + gateway.getGwId() +
                                " mac: " + gateway.getMac() + " ip: " + gateway.getAddress());
            } else {
                GraylogClient.debug(TAG, "Reset desired gateway");
            }
            desiredGateway = gateway;
            // The previous result is always cleared: a known translation for the MAC leads to
            // Done, otherwise an active search restarts, and while idle the gateway is only stored
            // for the next start.
            foundGateway.clear();

            // look for the desired gateway among the already known translations
            IpTranslation trans = null;
            for (TranslationResolver finder : searchers) {
                if (desiredGateway == null || null == finder)
                    continue;

                IpTranslation fromFinder =
                        finder.findTranslation(desiredGateway.getMac());
                if (fromFinder != null) {
                    trans = fromFinder;
                    break;
                }
            }
            if (trans != null) {
                // already known: take it as the found gateway and go straight to DONE
                foundGateway = new IpTranslation(trans);
                GraylogClient.debug(TAG, "Gateway already in the list! " + foundGateway);

                scheduleState(MonitorState.Done, 0);
            }
            else if (desiredGateway != null && !state.equals(MonitorState.NotMonitoring)) {
                GraylogClient.debug(TAG, "Restart searching.. ");
                restartMonitoring();
            }


            // Runs on every call, including a reset to null.
            VctLinphoneService.requestRecheckAccount(context, true);
        }
    }

    public void setFixedIp(String Ip) {
        synchronized (lock){
            // A non-null string that fails validation is ignored and fixedIp keeps its old value;
            // null clears it.
            if ((null != Ip) && !isValidIp(Ip))
                return;

            GraylogClient.debug(TAG, "Want to search ip: " + Ip);
            fixedIp = Ip;

            if ((null == Ip) && state.equals(MonitorState.FixedIpWait)) {
                GraylogClient.warn(TAG, "Abort waiting for fixed IP");

                // Called directly while already holding the lock (Java monitors are reentrant);
                // with fixedIp now null it queues Error FixedIpNotSet, and the reason argument is
                // unused because FixedIp is not an Error state.
                enterState(MonitorState.FixedIp, null);
            }

            if (!isValidIp(fixedIp)){
                GraylogClient.debug(TAG, "Leave things as they are");
                return;
            }

            restartMonitoring();
        }
    }

    @Override
    public void onFound(TranslationResolver resolver, IpTranslation gwFound) {
        synchronized (lock){
            GraylogClient.debug(TAG, "onGatewayDataChange");


            // Accepts the report when no target gateway is set, when its MAC is empty, or when the
            // upper-cased MAC equals the reported translation.
            if (desiredGateway == null ||
                    TextUtils.isEmpty(desiredGateway.getMac()) ||
                    desiredGateway.getMac().equals(gwFound.getTranslation())) {

                // A configured fixed IP that differs from the reported IP is only logged and
                // changes no state.
                if (!TextUtils.isEmpty(fixedIp) && !fixedIp.equals(gwFound.getIp()))
                {
                    // log when gateway received does not match the configured IP
                    GraylogClient.warn(TAG, "Found a Gateway which is not the desired one: IP " +
                            fixedIp + " != " + gwFound.getIp());
                }
                else if (foundGateway.isComplete()) {
                    GraylogClient.error(TAG, "Error: More than one Gateway!");
                    postState(MonitorState.Error, ErrorReason.MultipleGateways, 0);
                } else {
                    // With no target gateway during UPnP, the result is kept but Done is not
                    // queued; BruteForce then sees isComplete and moves to Done.
                    foundGateway = new IpTranslation(gwFound);
                    // is the desired gateway set by application?
                    if (desiredGateway == null) {
                        if (state.equals(MonitorState.UPnP)){
                            // but wait UPNP to end
                            GraylogClient.warn(TAG, "But wait UPnP to end");
                            return;
                        }
                    }
                    scheduleState(MonitorState.Done, 0);
                }
            } else {
                // log when gateway received does not match the configured MAC
                GraylogClient.warn(TAG, "Found a Gateway which is not the desired one: MAC "
                        + desiredGateway.getMac() + " != " + gwFound.getTranslation());
            }
        }
    }

    @Override
    public void onFinished(TranslationResolver searcher, boolean onlySlaves) {
        synchronized (lock){
            // Matching both the searcher instance and the state means a finished report from a
            // stopped or replaced searcher is ignored; a failed triangulation falls back to the
            // automated path.
            if (searcher == triangulationMonitor && state.equals(MonitorState.Triangulation)) {
                GraylogClient
                        .warn(TAG, "Cannot find a Triangulation Gateway on " + triangulationMonitor.getIp());

                scheduleState(MonitorState.UPnP, 0);
                return;
            }

            if (searcher == bruteForceMonitor && state.equals(MonitorState.BruteForce)) {
                // A finished brute force goes to OnlySlaves, which leads to Error, or to
                // FixedIpWait, which replaces the five-minute timeout with an immediate stop.
                if (onlySlaves) {
                    scheduleState(MonitorState.OnlySlaves, 0);
                } else {
                    scheduleState(MonitorState.FixedIpWait, 0);
                }
                return;
            }
            // A failed fixed-IP search has no fallback and ends in Error GatewayNotFound.
            if (searcher == fixedIpMonitor && state.equals(MonitorState.FixedIp)) {
                GraylogClient.error(TAG, "Cannot find a Gateway on " + fixedIpMonitor.getIp());
                postState(MonitorState.Error, ErrorReason.GatewayNotFound, 0);
            }
        }
    }

    /**
     * Returns the held instance: a later clear() in startMonitoring or setDesiredGateway empties
     * the object the caller holds, while onFound replaces it with a new one.
     */
    public IpTranslation getFoundGateway() {
        synchronized (lock){
            GraylogClient.debug(TAG, "Current found gateway: " + foundGateway);
            return foundGateway;
        }
    }

    public String getFoundIp() {
        synchronized (lock){
            return foundGateway.getIp();
        }
    }

    public String getFoundMac() {
        synchronized (lock){
            return foundGateway.getTranslation();
        }
    }

    public MonitorState getState(){
        return state;
    }

    /**
     * Unlike the search filter, a null or empty name is returned as it is; the default is used
     * only when no gateway is set.
     */
    public String getGatewayCode() {
        synchronized (lock){
            if (desiredGateway == null)
                return "12345";

            return desiredGateway.getName();
        }
    }

    /**
     * Takes the lock for startMonitoring, so it starts a search only from the idle states its
     * guard accepts.
     */
    public void refreshMonitor() {
        synchronized (lock){
            startMonitoring();
        }
    }

    // Other names the callers use for the members above: the found gateway's address and its
    // OPEN password, the monitor state, stopping and restarting the search, and the gateway
    // and fixed IP to search for.

    public String getIpAddress() {
        return getFoundIp();
    }

    public String getGwIp() {
        return getFoundIp();
    }

    public String getPassword() {
        return getGatewayCode();
    }

    public String getServiceConfig() {
        return getGatewayCode();
    }

    public MonitorState getMonitorState() {
        return getState();
    }

    public void resetSipConnection() {
        stopMonitoring();
    }

    public void resetFirmwareState() {
        stopMonitoring();
    }

    public void prepareNewAssociation() {
        stopMonitoring();
    }

    /**
     * Returns nothing; it only starts monitoring when the state allows.
     */
    public void getStore() {
        refreshMonitor();
    }

    public void storeGateway(MhpGateway gateway) {
        setDesiredGateway(gateway);
    }

    /**
     * Same effect as setDesiredGateway, including a possible restart and the account recheck.
     */
    public void logEventNoParams(MhpGateway gateway) {
        setDesiredGateway(gateway);
    }

    public void setCurrentGateway(MhpGateway gateway) {
        setDesiredGateway(gateway);
    }

    /**
     * Same effect as setFixedIp: an invalid string is ignored, and null aborts a FixedIpWait.
     */
    public void setCurrentPlant(String fixedIp) {
        setFixedIp(fixedIp);
    }
}

// Stand-in for the Linphone SDK class org.linphone.core.Core (not served): a plain SIP engine without network or media.
package org.linphone.core;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * Keeps accounts, calls and chat rooms and reports their changes to its listeners from iterate().
 * receiveCall() and receiveMessage() let a run or a test act as the far end (e.g. the door panel
 * sip:MHT@&lt;gateway&gt;.gateway.example) ringing the app or sending it a SIP MESSAGE.
 */
public class Core {
    public enum LogCollectionUploadState { InProgress, Delivered, NotDelivered }

    private final Config config;
    private final Queue<Runnable> events = new ConcurrentLinkedQueue<>();
    private final List<CoreListener> listeners = new CopyOnWriteArrayList<>();
    private final List<Call> calls = new CopyOnWriteArrayList<>();
    private final List<ProxyConfig> proxies = new CopyOnWriteArrayList<>();
    private final List<AuthInfo> authInfos = new CopyOnWriteArrayList<>();
    private final Map<String, ChatRoom> chatRooms = new HashMap<>();
    /**
     * This list is always these three, unlike Linphone, which lists the devices the platform
     * reports.
     */
    private final AudioDevice[] audioDevices = {
            new AudioDevice(AudioDevice.Type.Microphone), new AudioDevice(AudioDevice.Type.Earpiece), new AudioDevice(AudioDevice.Type.Speaker)};
    private ProxyConfig defaultProxy;
    private boolean started;
    private boolean networkReachable;
    private boolean micEnabled = true;
    private MediaEncryption mediaEncryption = MediaEncryption.None;
    int inCallTimeout;

    Core(Config config) {
        this.config = config;
    }

    void post(Runnable event) {
        events.add(event);
    }

    void fire(Consumer<CoreListener> callback) {
        for (CoreListener listener : listeners) {
            callback.accept(listener);
        }
    }

    void log(String message) {
        Factory.instance().getLoggingService().log(LogLevel.Message, message);
    }

    boolean isRegistered() {
        return networkReachable && defaultProxy != null && defaultProxy.state == RegistrationState.Ok;
    }

    // Registers an enabled account once the core runs on a reachable network; the registrar wants credentials for the identity.
    void updateRegistration(ProxyConfig proxy) {
        if (!proxies.contains(proxy))
            return;
        // Success needs only an AuthInfo with the identity's user name, with no password check or
        // registrar reply as in Linphone.
        if (proxy.registerEnabled && started && networkReachable) {
            boolean known = false;
            for (AuthInfo info : authInfos) {
                known |= info.username.equals(proxy.getIdentityAddress().getUsername());
            }
            setRegistrationState(proxy, RegistrationState.Progress, "Registration in progress");
            setRegistrationState(proxy, known ? RegistrationState.Ok : RegistrationState.Failed, known ? "Registration successful" : "Unauthorized");
        } else if (proxy.state == RegistrationState.Ok) {
            setRegistrationState(proxy, started && networkReachable ? RegistrationState.Cleared : RegistrationState.None, "Unregistered");
        }
    }

    private void setRegistrationState(ProxyConfig proxy, RegistrationState state, String message) {
        proxy.state = state;
        post(() -> {
            log("Registration of " + proxy.getIdentityAddress() + ": " + state);
            fire(l -> l.onRegistrationStateChanged(this, proxy, state, message));
        });
    }

    void release(Call call) {
        calls.remove(call);
        fire(l -> l.onCallLogUpdated(this, call.getCallLog()));
    }

    /** Rings the app: the far end at {@code from} places a call, offering video or audio only. */
    public Call receiveCall(String from, boolean video) {
        CallParams offer = new CallParams();
        offer.setVideoEnabled(video);
        Call call = new Call(this, interpretUrl(from), offer, Call.State.IncomingReceived);
        calls.add(call);
        return call;
    }

    /** Delivers a SIP MESSAGE sent by the far end at {@code from} to the app's listeners. */
    public void receiveMessage(String from, String text) {
        ChatRoom room = getChatRoom(interpretUrl(from));
        ChatMessage message = room.createMessage(text);
        post(() -> fire(l -> l.onMessageReceived(this, room, message)));
    }

    public void addAuthInfo(AuthInfo info) {
        authInfos.add(info);
    }

    public void addListener(CoreListener listener) {
        listeners.add(listener);
    }

    public void removeListener(CoreListener listener) {
        listeners.remove(listener);
    }

    public int addProxyConfig(ProxyConfig proxy) {
        proxies.add(proxy);
        updateRegistration(proxy);
        return 0;
    }

    public void clearAllAuthInfo() {
        authInfos.clear();
    }

    public void clearProxyConfig() {
        proxies.clear();
        defaultProxy = null;
    }

    /**
     * This never returns null: unparsable text still yields an Address or throws, whereas Linphone
     * returns null.
     */
    public Address createAddress(String address) {
        return new Address(address);
    }

    /**
     * This ignores core settings such as setMediaEncryption, which Linphone applies to new call
     * params.
     */
    public CallParams createCallParams(Call call) {
        return call == null ? new CallParams() : call.getCurrentParams().copy();
    }

    public ProxyConfig createProxyConfig() {
        return new ProxyConfig(this);
    }

    public synchronized void deleteChatRoom(ChatRoom room) {
        chatRooms.values().remove(room);
    }

    public AudioDevice[] getAudioDevices() {
        return audioDevices;
    }

    public int getCallsNb() {
        return calls.size();
    }

    // The room keeps the local identity it was created with.
    public synchronized ChatRoom getChatRoom(Address peer) {
        ChatRoom room = chatRooms.get(peer.asStringUriOnly());
        if (room == null) {
            room = new ChatRoom(this, defaultProxy != null ? defaultProxy.getIdentityAddress() : new Address("sip:anonymous@anonymous.invalid"));
            chatRooms.put(peer.asStringUriOnly(), room);
        }
        return room;
    }

    public Config getConfig() {
        return config;
    }

    public ProxyConfig getDefaultProxyConfig() {
        return defaultProxy;
    }

    public MediaEncryption getMediaEncryption() {
        return mediaEncryption;
    }

    public boolean inCall() {
        return !calls.isEmpty();
    }

    // A bare user name is completed with the domain of the default account.
    public Address interpretUrl(String url) {
        if (!url.contains("@") && !url.contains(":") && defaultProxy != null)
            url += "@" + defaultProxy.getIdentityAddress().getDomain();
        return new Address(url.contains(":") ? url : "sip:" + url);
    }

    public Call inviteAddressWithParams(Address address, CallParams params) {
        Call call = new Call(this, address, params, Call.State.OutgoingInit);
        calls.add(call);
        return call;
    }

    public boolean isMicEnabled() {
        return micEnabled;
    }

    public boolean isNetworkReachable() {
        return networkReachable;
    }

    /**
     * Only events queued before this call begins are run; one queued meanwhile, such as a call's
     * next state, waits for the next iterate(), whereas Linphone reacts to network input.
     */
    public synchronized void iterate() {
        for (int pending = events.size(); pending > 0 && !events.isEmpty(); pending--) {
            events.poll().run();
        }
        long now = SystemClock.elapsedRealtime();
        for (Call call : calls) {
            call.iterate(now);
        }
    }

    public void refreshRegisters() {
        for (ProxyConfig proxy : proxies) {
            updateRegistration(proxy);
        }
    }

    public void removeAuthInfo(AuthInfo info) {
        authInfos.remove(info);
    }

    public void setDefaultProxyConfig(ProxyConfig proxy) {
        defaultProxy = proxy;
    }

    public void setInCallTimeout(int seconds) {
        inCallTimeout = seconds;
    }

    public void setMediaEncryption(MediaEncryption encryption) {
        mediaEncryption = encryption;
    }

    public void setMicEnabled(boolean enabled) {
        micEnabled = enabled;
    }

    // Losing the network drops the registrations and fails calls still waiting for an answer; regaining it registers again.
    public void setNetworkReachable(boolean reachable) {
        boolean changed = reachable != networkReachable;
        networkReachable = reachable;
        if (changed && !reachable) {
            for (Call call : calls) {
                if (call.getState() == Call.State.OutgoingInit || call.getState() == Call.State.OutgoingProgress)
                    call.fail(408, "Request Timeout");
            }
        }
        if (changed)
            refreshRegisters();
    }

    // Settings of media, TLS and transports: the stand-in carries no media and opens no socket.
    public void setIpv6Enabled(boolean enabled) {}
    /**
     * These setters keep nothing, unlike Linphone, where each one stores its setting, such as
     * setRootCa for the CA file used by TLS and setRing for the ringtone.
     */
    public void setMediaEncryptionMandatory(boolean mandatory) {}
    public void setNativeVideoWindowId(Object window) {}
    public void setOutputAudioDevice(AudioDevice device) {}
    public void setPlayFile(String path) {}
    public void setPlaybackGainDb(float gain) {}
    public void setPushNotificationEnabled(boolean enabled) {}
    public void setRing(String path) {}
    public void setRingback(String path) {}
    public void setRootCa(String path) {}
    public void setRootCaData(String data) {}
    public void setTlsCert(String cert) {}
    public void setTlsKey(String key) {}
    public void setUserAgent(String name, String version) {}
    public void setVideoCaptureEnabled(boolean enabled) {}

    public int start() {
        started = true;
        // Only On is reported, whereas Linphone passes through Startup first.
        post(() -> fire(l -> l.onGlobalStateChanged(this, GlobalState.On, "Started")));
        refreshRegisters();
        return 0;
    }

    public void stop() {
        for (Call call : calls) {
            call.terminate();
        }
        started = false;
        refreshRegisters();
        // Only Off is reported, whereas Linphone reports Shutdown before Off.
        post(() -> fire(l -> l.onGlobalStateChanged(this, GlobalState.Off, "Stopped")));
    }
}

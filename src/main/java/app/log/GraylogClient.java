/*
 * Provides a static logging facade that filters each call against a global level and formats it as
 * "level-letter/tag: message". The message goes to Crashlytics breadcrumbs and optionally to
 * logcat, and once connect has run it also goes into a bounded queue of GELF messages. syncGraylog
 * later snapshots that queue and ships it through a new GraylogSender built from the config that
 * connect stored. The sent messages are removed only when the send reports success. All state
 * lives in static fields shared by every caller, and setLogLevel must be called first because the
 * initial level drops every message.
 */
package app.log;

import android.os.Build;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;
import java.util.TimeZone;

import gelf.GelfConfig;
import gelf.GelfLevel;
import gelf.GelfMessage;
import gelf.GelfMessageBuilder;
import graylog.GraylogSender;

/**
 * Static wrapper to GrayLog
 */
public abstract class GraylogClient {

    // Internal log levels: a message is kept when its level is not above sLogLevel
    private static final int LEVEL_ERROR = 0;
    private static final int LEVEL_WARN = 1;
    private static final int LEVEL_INFO = 2;
    private static final int LEVEL_DEBUG = 3;
    private static final int LEVEL_VERBOSE = 4;

    /**
     * Sent as the gtw_id field of each queued message; it holds the literal text "null" until
     * setGatewayId replaces it.
     */
    private static String sGatewayId = "null";
    private static String sUserEmail = "";
    private static String sSipAccount = "";
    /**
     * Sent as the application_name field; no setter changes it.
     */
    private static String sApplicationName = "TelroDorTouchAndroid";
    /**
     * Read only by logDeviceInfo, which prints it after the app name.
     */
    private static String sVersion = "";
    /**
     * Passed as host to every GelfMessage at logging time and to the message builder in connect,
     * so setHost affects messages queued afterwards.
     */
    private static String sHost = "";

    /**
     * Starts at -1, below LEVEL_ERROR, so the check in logInternal drops every message until
     * setLogLevel raises it; for example level 2 keeps ERROR, WARN and INFO but drops DEBUG (3)
     * and VERBOSE (4).
     */
    private static int sLogLevel = -1;
    private static boolean sLogcatEnabled = false;

    private static SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM HH:mm:ss.SSS");


    /**
     * Null until connect reaches its assignment; logInternal checks only that it is non-null, so
     * it acts as the switch that turns on Graylog queueing.
     */
    private static GelfMessageBuilder sMessageBuilder;
    /**
     * Replaced by a fresh sender on each syncGraylog call.
     */
    private static GraylogSender sTransport = null;
    private static GelfConfig sTransportConfig;

    /**
     * Holds queued messages between syncs; BoundedQueue.add drops the oldest once more than 1024
     * are waiting, so only the most recent 1024 survive until a send succeeds.
     */
    private static final BoundedQueue sPendingMessages = new BoundedQueue(1024);

    public static void debug(String tag, String msg) {
        logAt(LEVEL_DEBUG, tag, msg);
    }

    public static void error(String tag, String msg) {
        logAt(LEVEL_ERROR, tag, msg);
    }

    /**
     * Logs the full stack trace text at error level under the fixed tag VctLog.
     */
    public static void error(Throwable throwable) {
        logAt(LEVEL_ERROR, "VctLog", Log.getStackTraceString(throwable));
    }

    public static void log(String msg) {
        logAt(LEVEL_DEBUG, "VctLog", msg);
    }

    /**
     * The one-letter forms forward to debug, error and warn with the same arguments.
     */
    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void w(String tag, String msg) {
        warn(tag, msg);
    }

    public static void info(String tag, String msg) {
        logAt(LEVEL_INFO, tag, msg);
    }

    /**
     * Language and country become extra fields on the queued Graylog message only; the logcat and
     * Crashlytics text stays the same as for info.
     */
    public static void infoWithLocale(String tag, String msg, String language, String country) {
        logInternal(LEVEL_INFO, tag, msg, language, country);
    }

    /**
     * Passes null locale values so no language or country fields are added.
     */
    private static void logAt(int level, String tag, String msg) {
        logInternal(level, tag, msg, null, null);
    }

    private static void logInternal(int level, String tag, String msg, String locale, String countryCode) {
        // Larger numbers are more verbose, so a message passes only when its level is at most
        // sLogLevel.
        if (sLogLevel < level) {
            return;
        }

        // These defaults stay for LEVEL_VERBOSE, which has no case below: it keeps a null
        // GelfLevel and is therefore never queued for Graylog, only printed to logcat or logged to
        // Crashlytics.
        int priority = Log.VERBOSE;
        GelfLevel graylogLevel = null;
        int logLevelChar = 'V';
        switch(level) {
            case LEVEL_DEBUG:
                graylogLevel = GelfLevel.DEBUG;
                priority = Log.DEBUG;
                logLevelChar = 'D';
                break;
            case LEVEL_INFO:
                graylogLevel = GelfLevel.INFO;
                priority = Log.INFO;
                logLevelChar = 'I';
                break;
            case LEVEL_WARN:
                graylogLevel = GelfLevel.WARNING;
                priority = Log.WARN;
                logLevelChar = 'W';
                break;
            case LEVEL_ERROR:
                graylogLevel = GelfLevel.ERROR;
                priority = Log.ERROR;
                logLevelChar = 'E';
                break;
        }

        // For example warn("Net", "timeout") gives "W/Net: timeout".
        String fullMessage = Character.toString((char) logLevelChar)+ "/" + tag + ": " + msg;

        // Queueing happens only after connect has set the builder and only for levels that have a
        // GelfLevel.
        if (sMessageBuilder != null && graylogLevel != null) {
            GelfMessage message = new GelfMessage(fullMessage, sHost);
            message.setLevel(graylogLevel);
            message.addField("user_email", sUserEmail);
            message.addField("application_name", sApplicationName);
            message.addField("sip_account", sSipAccount);
            message.addField("gtw_id", sGatewayId);
            if (locale != null) {
                message.addField("language", locale);
            }
            if (countryCode != null) {
                message.addField("country", countryCode);
            }
            // add trims the queue to 1024 by discarding the oldest entries.
            sPendingMessages.add(message);
        }

        // With logcat on, the raw tag and message go to logcat and Crashlytics gets the numeric
        // priority form, such as "5 Net timeout" for a warning since Log.WARN is 5; otherwise
        // Crashlytics gets the formatted text.
        if (sLogcatEnabled) {
            printLogcat(priority, tag, msg);
            FirebaseCrashlytics.getInstance().log(priority + " " + tag + " " + msg);
        } else {
            FirebaseCrashlytics.getInstance().log(fullMessage);
        }
    }

    public static void setGatewayId(String mGatewayId) {
        sGatewayId = mGatewayId;
    }

    /**
     * Sets and configures the server address and port to use.
     *
     * @param host      Host to connect to.
     * @param port      Port to connect to.
     */
    public static void connect(final String host, final int port, final InputStream trustStore) {
        // Only stores configuration and creates the builder; the sender is created later in
        // syncGraylog. Any exception is printed and swallowed, leaving the previous builder in
        // place if it came before that assignment.
        try {
            // On the first call this line is not queued for Graylog because the builder is still
            // null.
            debug("VctGray", "setGraylogServer" + " " + host + ":" + port);
            sTransportConfig = new GelfConfig(host, port);
            // Sets queue size 2048, connect timeout 5000, reconnect delay 10000, TCP no-delay, TLS
            // with certificate checks against the given trust store, and a 32768 send buffer.
            sTransportConfig.queueSize(2048).connectTimeout(5000).reconnectDelay(10000).tcpNoDelay(true)
                    .enableTls()
                    .tlsCertVerification()
                    .trustStore(trustStore)
                    .sendBufferSize(32768);
            // Instantiate message builder
            sMessageBuilder = new GelfMessageBuilder("", sHost);
            // Runs after the builder exists, so it can be queued; sTransport prints as null until
            // the first sync.
            debug("VctGray", "sTransport " + sTransport + " / sMessageBuilder" + sMessageBuilder);
        }  catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The value is compared with the LEVEL_ constants 0 to 4: 4 lets every level through and -1
     * blocks all. The shared date format is also reset to the device's current time zone.
     */
    public static void setLogLevel(final int mLevel) {
        sLogLevel = mLevel;
        dateFormat.setTimeZone(TimeZone.getDefault());
    }

    /**
     * A null account is still stored and passed as the sip_account field, but only a non-null one
     * updates the Crashlytics user id.
     */
    public static void setSipAccount(String sipAccount) {
        if (sipAccount != null) {
            FirebaseCrashlytics.getInstance().setUserId(sipAccount);
        }
        sSipAccount = sipAccount;
    }

    public static void setHost(String host) {
        sHost = host;
    }

    public static void setUserEmail(String email) {
        GraylogClient.sUserEmail = email;
    }

    public static void setVersion(String sVersion) {
        GraylogClient.sVersion = sVersion;
    }

    public static void setLogcatEnabled(boolean enabled) {
        sLogcatEnabled = enabled;
    }

    /**
     * Sends the pending logs to the configured Graylog server
     *
     * @return result
     */
    public static boolean syncGraylog(String consumerMsg) {

        // These three log calls run before the snapshot, so the sync note, device details and user
        // message (with language and country fields) travel in this same send, provided the level
        // allows them.
        debug("VctGray", "syncing GrayLog");
        logDeviceInfo();
        infoWithLocale("VctGray", "User message: " + consumerMsg, Locale.getDefault().getLanguage(), Locale.getDefault().getCountry());

        boolean result = false;
        GelfMessage[] pendingMessages = new GelfMessage[0];

        // Snapshot the pending messages; they leave the queue only after a successful send
        try {
            // Messages added after this snapshot are kept in the queue for the next send.
            pendingMessages = (GelfMessage[]) sPendingMessages.toArray(new GelfMessage[0]);
            // Uses the config stored by connect; a new sender is built on every sync.
            sTransport = new GraylogSender(sTransportConfig);
            result = sTransport.send(pendingMessages);
        } catch(Exception e) {
            // The failure message is itself queued and goes out with the next sync.
            error("VctGray", e.getMessage());
        }

        if (result) {
            // This INFO line is queued after the snapshot, so removeAll below leaves it, together
            // with anything logged during the send, for the next sync.
            info("VctGray", "Graylog OK! Clear the logs!");
            // Removes the snapshot elements by equality, so messages queued since the snapshot
            // stay.
            sPendingMessages.removeAll(Arrays.asList(pendingMessages));
        } else {
            warn("VctGray", "Graylog failed! Do not clear the logs");
        }
        return result;
    }

    /**
     * Collects the app version, phone language and Build fields into one INFO message; any
     * exception is logged at error level instead.
     */
    private static void logDeviceInfo() {
        try {
            String manufacturer = Build.MANUFACTURER;
            String brand = Build.BRAND;
            String model = Build.MODEL;
            String product = Build.PRODUCT;
            String hardware = Build.HARDWARE;
            String device = Build.DEVICE;
            String version_release = Build.VERSION.RELEASE;

            StringBuilder string = new StringBuilder("Door Entry Touch Android");
            string.append(" version: ").append(sVersion);

            string.append(" - Smartphone Language: ").append(Locale.getDefault().getLanguage());

            //IP Address + MAC Address
            string.append(" - Home Touch IP address: X.X.X.X and MAC address: X" +
                    "X:X" +
                    "X:X" +
                    "X:X" +
                    "X:XX");

            //Smartphone type
            string.append(" - Manufacturer: ").append(manufacturer)
                    .append(" Brand: ").append(brand)
                    .append(" Model: ").append(model);

            //Smartphone Build + release
            string.append(" PRODUCT: ").append(product)
                    .append(" HARDWARE: ").append(hardware)
                    .append(" DEVICE: ").append(device)
                    .append(" Version.Release: ").append(version_release)
                    .append(" ");
            info("VctGray", string.toString());
        } catch (Exception e) {
            GraylogClient.error("VctGray", e.toString());
        }
    }

    /**
     * Verbose messages have no GelfLevel mapping, so they never reach the Graylog queue.
     */
    public static void verbose(String tag, String msg) {
        logAt(LEVEL_VERBOSE, tag, msg);
    }

    public static void warn(String tag, String msg) {
        logAt(LEVEL_WARN, tag, msg);
    }

    /**
     * Replaces a null tag or message with fixed text so Log.println always receives non-null
     * strings.
     */
    private static void printLogcat(int priority, String tag, String msg) {
        tag = tag == null ? "EMPTY TAG" : tag;
        msg = msg == null ? "EMPTY MESSAGE" : msg;

        Log.println(priority, tag, msg);
    }

}

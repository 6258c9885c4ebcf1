package logging;

import android.util.Log;

import app.log.GraylogClient;

/**
 * Static logger of the app's library code. It writes through GraylogClient, tagged with the simple
 * name of the calling class. Messages with arguments are formatted with String.format.
 */
public class Logger2 {

    private static StackTraceElement caller() {
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        int i = 0;
        // Skips the VM frames and this package's logger frames
        while (i < trace.length - 1 && trace[i].getClassName().matches("(java|dalvik|logging)\\..*")) {
            i++;
        }
        return trace[i];
    }

    private static String tag() {
        String className = caller().getClassName();
        return className.substring(className.lastIndexOf('.') + 1);
    }

    private static String format(String format, Object... args) {
        return args.length == 0 ? format : String.format(format, args);
    }

    private static String text(Object message) {
        return message instanceof Throwable ? Log.getStackTraceString((Throwable) message) : String.valueOf(message);
    }

    public static void log(String format, Object... args) {
        GraylogClient.debug(tag(), format(format, args));
    }

    public static void logFormat(String format, Object... args) {
        log(format, args);
    }

    public static void logMessage(String message) {
        log(message);
    }

    /**
     * Logs the name of the calling method.
     */
    public static void logMethod() {
        log(caller().getMethodName());
    }

    public static void trace() {
        logMethod();
    }

    public static void debug(String tag, String message) {
        GraylogClient.debug(tag, message);
    }

    public static void warn(String format, Object... args) {
        GraylogClient.warn(tag(), format(format, args));
    }

    public static void error(String tag, String message) {
        GraylogClient.error(tag, message);
    }

    /**
     * Takes a text or a Throwable, which is logged with its stack trace.
     */
    public static void error(Object message) {
        GraylogClient.error(tag(), text(message));
    }

    public static void logError(Object message) {
        error(message);
    }

    public static void exception(Throwable throwable) {
        error(throwable);
    }

    public static void logException(Throwable throwable) {
        error(throwable);
    }
}

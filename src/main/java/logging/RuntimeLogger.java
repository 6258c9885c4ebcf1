/*
 * Static helpers that prefix a tag with "TRuntime." and check whether that tag is loggable at
 * debug, info or warn level before formatting the message.
 */
package logging;

import android.os.Build;
import android.util.Log;

public abstract class RuntimeLogger {
    /**
     * Cuts the joined tag to 23 characters. With the 9-character prefix, a 20-character tag gives
     * 29 characters, which are trimmed to the prefix plus the tag's first 14.
     */
    private static String truncateTag(String prefix, String tag) {
        String newTag = prefix + tag;
        return newTag.length() > 23 ? newTag.substring(0, 23) : newTag;
    }

    private static String buildTag(String tag) {
        // Below API 26 the prefixed tag is trimmed to 23 characters; from 26 on it is used in
        // full.
        return Build.VERSION.SDK_INT < 26 ? truncateTag("TRuntime.", tag) : "TRuntime." + tag;
    }

    public static void debug(String tag, String formatElement, Object argument) {
        String tag2 = buildTag(tag);
        if (Log.isLoggable(tag2, 3)) {
            String.format(formatElement, argument);
        }
    }

    public static void debugArgs(String tag, String format, Object... arguments) {
        String tag2 = buildTag(tag);
        if (Log.isLoggable(tag2, 3)) {
            String.format(format, arguments);
        }
    }

    public static void info(String tag, String format, Object argument) {
        String tag2 = buildTag(tag);
        if (Log.isLoggable(tag2, 4)) {
            String.format(format, argument);
        }
    }

    public static void warn(String tag, String format, Object argument) {
        String tag2 = buildTag(tag);
        if (Log.isLoggable(tag2, 5)) {
            String.format(format, argument);
        }
    }

    public static void logThrowable(String tag, String format, Throwable throwable) {
        buildTag(tag);
    }
}

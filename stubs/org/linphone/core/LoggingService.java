// Stand-in for the Linphone SDK class org.linphone.core.LoggingService (not served): hands the core's log lines to listeners and, in debug mode, to logcat.
package org.linphone.core;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LoggingService {
    private final List<LoggingServiceListener> listeners = new CopyOnWriteArrayList<>();
    private LogLevel level = LogLevel.Message;
    String debugTag;

    public void addListener(LoggingServiceListener listener) {
        listeners.add(listener);
    }

    public void setLogLevel(LogLevel level) {
        this.level = level;
    }

    void log(LogLevel lev, String message) {
        if (lev.ordinal() < level.ordinal())
            return;
        if (debugTag != null)
            Log.i(debugTag, message);
        for (LoggingServiceListener listener : listeners) {
            listener.onLogMessageWritten(this, "core", lev, message);
        }
    }
}

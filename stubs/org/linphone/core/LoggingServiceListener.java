// Stand-in for the Linphone SDK interface org.linphone.core.LoggingServiceListener (not served).
package org.linphone.core;

public interface LoggingServiceListener {
    void onLogMessageWritten(LoggingService service, String domain, LogLevel level, String message);
}

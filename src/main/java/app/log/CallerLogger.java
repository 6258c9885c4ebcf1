/*
 * Wraps a java.util.logging Logger fetched by name through create, and forwards debug messages at
 * FINE and error messages at SEVERE through logMessage.
 */
package app.log;

import java.util.logging.Level;
import java.util.logging.Logger;

public class CallerLogger {

    private Logger logger;

    private CallerLogger(Logger logger) {
        this.logger = logger;
    }

    public static CallerLogger create(String name) {
        return new CallerLogger(Logger.getLogger(name));
    }

    private String appendCaller(String message) {
        StackTraceElement caller[] = Thread.currentThread().getStackTrace();
        return caller.length > 0
                ? message + ", File: " + caller[0].getFileName() + ", Line: " + caller[0].getLineNumber()
                : message;
    }

    /**
     * When appendCallerInfo is true the message gets a suffix with the file name and line number
     * of stack trace element 0; debug and error both pass false, so their text reaches the Logger
     * unchanged.
     */
    private void logMessage(Level level, String message, boolean appendCallerInfo) {
        String messageWithCaller;
        if (appendCallerInfo)
            messageWithCaller = appendCaller(message);
        else
            messageWithCaller = message;
        logger.log(level, messageWithCaller);
    }

    public void debug(String message) {
        logMessage(Level.FINE, message, false);
    }

    public void error(String message) {
        logMessage(Level.SEVERE, message, false);
    }
}

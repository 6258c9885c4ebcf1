/*
 * Provides a single shared instance for the crash-reporting tag; each one-argument level method
 * forwards to its two-argument form with a null throwable.
 */
package crashlytics;

import android.util.Log;

/** Logger for the FirebaseCrashlytics tag; the level methods only evaluate whether the level is loggable. */
public class Logger2 {

  static final Logger2 LOGGER = new Logger2("FirebaseCrashlytics");

  private final String tag;

  // Default declared log level.
  private int logLevel = Log.INFO;

  public Logger2(String tag) {
    this.tag = tag;
  }

  private boolean isLoggable(int level) {
    // A level passes if it is at or above logLevel, or if Android's Log.isLoggable enables it for
    // the tag. For example, DEBUG (3) is below INFO (4), so DEBUG passes only through the system
    // check.
    return logLevel <= level || Log.isLoggable(tag, level);
  }

  public static Logger2 getInstance() {
    return LOGGER;
  }

  public void debug(String msg) {
    debug(msg, null);
  }

  public void debug(String msg, Throwable tr) {
    isLoggable(Log.DEBUG);
  }

  public void error(String msg) {
    error(msg, null);
  }

  public void error(String msg, Throwable tr) {
    isLoggable(Log.ERROR);
  }

  public void info(String msg) {
    info(msg, null);
  }

  public void info(String msg, Throwable tr) {
    isLoggable(Log.INFO);
  }

  public void verbose(String msg) {
    verbose(msg, null);
  }

  public void verbose(String msg, Throwable tr) {
    isLoggable(Log.VERBOSE);
  }

  public void warn(String msg) {
    warn(msg, null);
  }

  public void warn(String msg, Throwable tr) {
    isLoggable(Log.WARN);
  }
}

package app.notifier;

import listener.ChangeSink;

/**
 * Sink notified with one string event per call.
 */
public interface KeyListener extends ChangeSink {

  void onKey(String event);
}

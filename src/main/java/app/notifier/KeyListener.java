/*
 * Change sink that receives a single string event through onKey.
 */
package app.notifier;

import sink.ChangeSink;

public interface KeyListener extends ChangeSink {

  void onKey(String event);
}

/*
 * Declares a sendable request with a type string and a completion listener.
 */
package app.commands;

public interface Command {
    void setListener(RequestFinishListener requestFinishListener);

    String getType();

    void send();
}

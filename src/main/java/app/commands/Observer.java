/*
 * Receives each Command passed to accept, one call per command.
 */
package app.commands;

public interface Observer {
    void accept(Command command);
}

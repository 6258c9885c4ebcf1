package app.commands;

/**
 * Told when a sent command has finished, so the next one can go.
 */
public interface RequestFinishListener {
    void onFinished(Command command);
}

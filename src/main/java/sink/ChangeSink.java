package sink;

/**
 * Listener of a notifier; each notifier's callback interface extends it.
 */
public interface ChangeSink {
}

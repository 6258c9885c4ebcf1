package source;

/**
 * A store of values the synchronisation reads.
 */
public interface ValueSource {
}

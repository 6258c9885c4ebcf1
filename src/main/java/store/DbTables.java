package store;

/**
 * The tables of the synchronisation database.
 */
public interface DbTables {
}

package inject;

/**
 * Provider handed to the synchronisation factories.
 */
public interface PlantDbHelper extends javax.inject.Provider {
}

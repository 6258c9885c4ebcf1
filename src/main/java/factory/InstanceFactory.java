package factory;

/**
 * Provider of one kind of instance.
 */
public interface InstanceFactory extends javax.inject.Provider {
}

package l4;

/** Stands in for the minified name of javax.inject.Provider (javax.inject:1). */
public interface a_2<T> extends javax.inject.Provider<T> {
}

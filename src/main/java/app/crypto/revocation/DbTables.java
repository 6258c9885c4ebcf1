package app.crypto.revocation;

/**
 * The helper CrlReasons keeps; it holds no state.
 */
class DbTables {
}

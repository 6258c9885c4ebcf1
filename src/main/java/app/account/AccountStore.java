package app.account;

/**
 * The signed-in account's own devices, handed to the device-source handler of the home
 * registry; nothing reads from it yet.
 */
public interface AccountStore {
}

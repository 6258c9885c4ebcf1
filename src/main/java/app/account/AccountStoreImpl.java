package app.account;

/**
 * The AccountStore the app module provides.
 */
public class AccountStoreImpl implements AccountStore {
}

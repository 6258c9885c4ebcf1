package app.status.keys;

/**
 * Base of the actions on the user of the BaseData.
 */
public class UserKey {
}

package app.hub;

/**
 * Hub event action on the BaseData.
 */
public class HubEventKey {
}

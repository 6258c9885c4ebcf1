package homeapi;

/**
 * Room action handled by the matching homeapi command.
 */
public class HomeActionKey extends RoomIdKey {
    public HomeActionKey(String homeId, String roomId) {
        super(homeId, roomId);
    }
}

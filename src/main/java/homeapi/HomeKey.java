package homeapi;

/**
 * Room action handled by the matching homeapi command.
 */
public class HomeKey extends RoomIdKey {
    public HomeKey(String homeId, String roomId) {
        super(homeId, roomId);
    }
}

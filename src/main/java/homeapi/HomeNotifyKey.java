package homeapi;

/**
 * Room action handled by the matching homeapi command.
 */
public class HomeNotifyKey extends RoomIdKey {
    public HomeNotifyKey(String homeId, String roomId) {
        super(homeId, roomId);
    }
}

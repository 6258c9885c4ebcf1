package model.home;

import entity.NamedEntity;

/**
 * Home action handled by HomeDeviceHandler.
 */
public class HomeDeviceKey extends NamedEntity {
    public HomeDeviceKey(String homeId) {
        super(homeId);
    }
}

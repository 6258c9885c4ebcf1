package app.homeactions.action;

import entity.NamedEntity;

/**
 * Home action on the home with the given id.
 */
public class HomeSettingsAction extends NamedEntity {
    public HomeSettingsAction(String homeId) {
        super(homeId);
    }
}

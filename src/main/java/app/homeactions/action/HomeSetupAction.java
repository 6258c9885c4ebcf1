package app.homeactions.action;

import entity.NamedEntity;

/**
 * Home action on the home with the given id.
 */
public class HomeSetupAction extends NamedEntity {
    public HomeSetupAction(String homeId) {
        super(homeId);
    }
}

package app.homeactions.action;

import entity.NamedEntity;

/**
 * Home action on the home with the given id.
 */
public class HomeUpdateAction extends NamedEntity {
    public HomeUpdateAction(String homeId) {
        super(homeId);
    }
}

package app.homeactions.action;

import entity.NamedEntity;

/**
 * Home action on the home with the given id.
 */
public class HomeCreateAction extends NamedEntity {
    public HomeCreateAction(String homeId) {
        super(homeId);
    }
}

package app.homeactions.action;

import entity.NamedEntity;

/**
 * Home action on the home with the given id.
 */
public class HomeFlushAction extends NamedEntity {
    public HomeFlushAction(String homeId) {
        super(homeId);
    }
}

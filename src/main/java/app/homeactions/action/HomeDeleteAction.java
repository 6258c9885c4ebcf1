package app.homeactions.action;

import entity.NamedEntity;

/**
 * Home action on the home with the given id.
 */
public class HomeDeleteAction extends NamedEntity {
    public HomeDeleteAction(String homeId) {
        super(homeId);
    }
}

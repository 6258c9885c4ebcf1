package app.homeactions.action;

import entity.NamedEntity;

/**
 * Home action on the home with the given id.
 */
public class HomeRemoveAction extends NamedEntity {
    public HomeRemoveAction(String homeId) {
        super(homeId);
    }
}

package app.homeactions.action;

import entity.NamedEntity;

/**
 * Home action on the home with the given id.
 */
public class HomeMoveAction extends NamedEntity {
    public HomeMoveAction(String homeId) {
        super(homeId);
    }
}

package app.homeactions.action;

import entity.NamedEntity;

/**
 * Home action on the home with the given id.
 */
public class HomeLockAction extends NamedEntity {
    public HomeLockAction(String homeId) {
        super(homeId);
    }
}

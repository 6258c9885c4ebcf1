package app.homeactions.action;

import entity.NamedEntity;

/**
 * Home action on the home with the given id.
 */
public class HomeRenameAction extends NamedEntity {
    public HomeRenameAction(String homeId) {
        super(homeId);
    }
}

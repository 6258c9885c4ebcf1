package app.homeactions.action;

import entity.NamedEntity;

/**
 * Home action on the home with the given id.
 */
public class HomeReorderAction extends NamedEntity {
    public HomeReorderAction(String homeId) {
        super(homeId);
    }
}

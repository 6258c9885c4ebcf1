package app.homeactions.action;

import entity.NamedEntity;
import home.Home;

/**
 * Home action: the home it carries replaces the current one's status.
 */
public class HomeStatusClearAction extends NamedEntity {
    private final Home home;

    public HomeStatusClearAction(Home home) {
        super(home.getId());
        this.home = home;
    }

    public Home getHome() {
        return home;
    }
}

package app.homeactions.action;

import entity.NamedEntity;
import home.Home;

/**
 * Home action: the home it carries is merged into the current one.
 */
public class HomeStatusSetAction extends NamedEntity {
    private final Home home;

    public HomeStatusSetAction(Home home) {
        super(home.getId());
        this.home = home;
    }

    public Home getHome() {
        return home;
    }
}

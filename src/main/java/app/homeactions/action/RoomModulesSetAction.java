package app.homeactions.action;

import entity.NamedEntity;
import home.Home;

/**
 * Home action: the modules of the home it carries replace the current ones.
 */
public class RoomModulesSetAction extends NamedEntity {
    private final Home home;

    public RoomModulesSetAction(Home home) {
        super(home.getId());
        this.home = home;
    }

    public Home getHome() {
        return home;
    }
}

package app.homeactions.action;

import entity.NamedEntity;
import home.Home;

/**
 * Home action: the modules of the home it carries are merged into the current ones.
 */
public class RoomModulesMergeAction extends NamedEntity {
    private final Home home;

    public RoomModulesMergeAction(Home home) {
        super(home.getId());
        this.home = home;
    }

    public Home getHome() {
        return home;
    }
}

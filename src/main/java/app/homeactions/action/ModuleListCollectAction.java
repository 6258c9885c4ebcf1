package app.homeactions.action;

import entity.NamedEntity;
import home.Home;

/**
 * Home action: the modules of the home it carries are merged in, with their errors.
 */
public class ModuleListCollectAction extends NamedEntity {
    private final Home home;

    public ModuleListCollectAction(Home home) {
        super(home.getId());
        this.home = home;
    }

    public Home getHome() {
        return home;
    }
}

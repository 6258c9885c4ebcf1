package home.keys;

import entity.NamedEntity;

/**
 * Base of the actions on the module list of one home.
 */
public class HomeModuleListKey extends NamedEntity {
    public HomeModuleListKey(String homeId) {
        super(homeId);
    }
}

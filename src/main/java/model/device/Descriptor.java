package model.device;

import home.keys.HomeModuleListKey;

/**
 * Base of the actions on one module of a home, named by the module's id.
 */
public class Descriptor extends HomeModuleListKey {
    private final String moduleId;

    protected Descriptor() {
        this(null, null);
    }

    public Descriptor(String homeId, String moduleId) {
        super(homeId);
        this.moduleId = moduleId;
    }

    public String getModuleId() {
        return moduleId;
    }
}

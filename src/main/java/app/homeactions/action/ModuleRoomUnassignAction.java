package app.homeactions.action;

import entity.NamedEntity;

/**
 * Home action: takes a module out of its room.
 */
public class ModuleRoomUnassignAction extends NamedEntity {
    private final String moduleId;

    public ModuleRoomUnassignAction(String homeId, String moduleId) {
        super(homeId);
        this.moduleId = moduleId;
    }

    public String getModuleId() {
        return moduleId;
    }
}

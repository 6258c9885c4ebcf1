/*
 * Carries a module id and the id of the room to put it in, keyed by the home id handed to
 * NamedEntity.
 */
package app.homeactions.action;

import entity.NamedEntity;

/**
 * Home action: moves a module into a room.
 */
public class ModuleRoomAssignAction extends NamedEntity {
    private final String moduleId;
    private final String roomId;

    /**
     * No id is checked, so nulls are stored as given.
     */
    public ModuleRoomAssignAction(String homeId, String moduleId, String roomId) {
        super(homeId);
        this.moduleId = moduleId;
        this.roomId = roomId;
    }

    public String getModuleId() {
        return moduleId;
    }

    public String getRoomId() {
        return roomId;
    }
}

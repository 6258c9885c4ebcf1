/*
 * Declares twenty-four getters, one per home API endpoint, each taking no arguments and returning
 * that endpoint's URL as a string. How the URLs are formed is left to the implementing class. The
 * interface holds no state and needs no order of calls.
 */
package app.api.model;

/**
 * URLs of the home API endpoints.
 */
public interface ApiUrls {
    String getSetThermModeUrl();
    String getStartPairingUrl();
    String getAssignDeviceToRoomUrl();
    String getAssignDeviceToHomeUrl();
    String getAddRoomToHomeUrl();
    String getSetHomeDataUrl();
    String getUpdateDeviceUrl();
    String getRemoveDeviceFromHomeUrl();
    String getRemoveDeviceFromRoomUrl();
    String getScenariosUrl();
    String getSetStateUrl();
    String getHomeStatusUrl();
    String getHomesDataUrl();
    String getUpdateRoomUrl();
    String getUserUrl();
    String getSetConfigsUrl();
    String getAssociateDeviceUrl();
    String getRemoveRoomFromHomeUrl();
    String getRemoveUserAccessUrl();
    String getUpdateModuleUrl();
    String getUpdateHomeUrl();
    String getSetScenariosUrl();
    String getConfigsUrl();
    String getUpdateHomePlaceUrl();
}

/*
 * Declares the asynchronous operations a home client exposes: reading homes with their
 * configuration and status, pairing and assigning devices, managing rooms, modules and the home's
 * place, setting thermostat mode, and fetching the user's info. Every method returns void and
 * takes a ResponseCallback as its last parameter, so results are delivered through that callback
 * rather than returned. The home data, config and status reads take a collection of ModuleType
 * values alongside the home id. setHomeData, setHomeConfigs, setHomeStatus and setScenarios take a
 * whole Home model instead of separate ids.
 */
package com.dordatix.base.homeapi;

import app.net.ResponseCallback;

import java.util.Collection;
import java.util.List;
import java.util.TimeZone;

import home.Home;

import app.room.RoomType;

import module.ModuleType;

public interface HomeApi {

    /**
     * Unlike getHomeData, this takes no home id; the module types are the only filter passed.
     */
    void getHomesData(Collection<ModuleType> moduleTypes, ResponseCallback callback);

    void getHomeData(
            String homeId,
            Collection<ModuleType> moduleTypes,
            ResponseCallback callback);

    void getHomeConfigs(
            String homeId,
            Collection<ModuleType> moduleTypes,
            ResponseCallback callback);

    void getHomeStatus(
            String homeId,
            Collection<ModuleType> moduleTypes,
            ResponseCallback listener);

    public void getUserInfo(
            ResponseCallback listener);

    void associateDevice(String deviceId, ResponseCallback callback);

    /**
     * Needs the target home id and module type in addition to the device id, whereas
     * associateDevice takes the device id alone.
     */
    void startPairing(String deviceId, String homeId, ModuleType moduleType, ResponseCallback callback);

    void assignDevice(String deviceId, String roomId, final ResponseCallback callback);

    void getScenarios(String homeId, List<String> ids, List<String> types, ResponseCallback callback);

    void removeDeviceFromHome(String deviceId, String homeId, ResponseCallback callback);

    void assignModuleToRoom(String moduleId,
                            String bridgeId,
                            String home_id,
                            String room_id,
                            Boolean setAsLeafSetting,
                            ResponseCallback callback
                            );

    void removeModuleFromRoom(String module,
                              String bridge,
                              String homeId,
                              ResponseCallback callback);

    void updateModule(String moduleId,
                      String homeId,
                      String bridgeId,
                      String name,
                      ResponseCallback callback);

    void createRoom(String homeId,
                    String name,
                    RoomType roomType,
                    ResponseCallback callback);

    void updateRoom(String home_id,
                    String name,
                    String room_id,
                    RoomType roomType,
                    ResponseCallback callback);

    void removeRoom(String homeId,
                    String roomId,
                    ResponseCallback callback);

    void updateHome(String homeId,
                    String homeName,
                    ResponseCallback callback);

    /**
     * Latitude and longitude are primitive floats, so they are always supplied; the boxed Float
     * and Boolean parameters, like the object-typed ones, can be passed as null.
     */
    void updateHomePlace(String homeId,
                         float latitude,
                         float longitude,
                         Float elevation,
                         Boolean geo_loc,
                         String country,
                         String currency_code,
                         String name,
                         String town,
                         TimeZone timezone,
                         Boolean usage_stats,
                         ResponseCallback callback);

    void removeUserAccessToHome(String homeId, String userId, ResponseCallback callback);


    void updateDevice(String deviceId, String homeId, String modulesBridgedString, ResponseCallback callback);

    /**
     * duration and customTemperature are boxed Long values, so callers can pass null for either.
     */
    void setThermMode(String fetchMode, String homeId, Long duration, String mode, Long customTemperature, ResponseCallback callback);

    void setHomeData(Home home, ResponseCallback callback);

    void setHomeConfigs(Home home, ResponseCallback callback);

    void setHomeStatus(Home home, ResponseCallback callback);

    /**
     * Overload of setHomeStatus that passes an extra Long along with the Home.
     */
    void setHomeStatus(Home home, Long val, ResponseCallback callback);

    void setScenarios(Home home, ResponseCallback callback);

}

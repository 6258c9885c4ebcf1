/*
 * Turns each home-management operation into a RequestParams map and hands it to the inherited
 * sendSimpleRequest. Each call also passes a URL from ApiUrls, a header map, the shared
 * QueryBuilder, a response handler and the caller's callback. Each method builds fresh params,
 * always adds the required keys, and adds most optional keys only when they are non-null. The
 * shared defaultHeaders map holds only Content-Type, and calls that need their own headers copy it
 * first.
 */
package homeclient;

import app.oauth.AccountService;

import app.api.request.BaseRequestSender;
import app.api.model.ApiUrls;
import home.Home;
import app.data.Store;
import app.data.SessionData;
import app.http2.HttpClient2;
import module.ModuleType;
import app.net.ClientIdSupplier;
import app.net.ResponseCallback;
import app.query.QueryBuilder;
import app.api.params.RequestParams;
import responses.DefaultResponseParser;
import app.room.RoomType;
import app.data.DataBuilder;
import app.data.Recorder;

import com.dordatix.base.homeapi.HomeApi;
import com.google.common.collect.ImmutableList;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Client implementation of {@link HomeApi}
 */
public class HomeApiClient extends BaseRequestSender implements HomeApi {
    /**
     * Shared QueryBuilder, passed unchanged as the third argument of every sendSimpleRequest call.
     */
    private final QueryBuilder requestExecutor;
    /**
     * Response handler for reading and writing configs, status and scenarios; most other calls use
     * DefaultResponseParser.create() instead.
     */
    private final Store configResponseParser;
    /**
     * Response handler shared by getHomeData and getHomesData, which also target the same URL.
     */
    private final SessionData dataResponseParser;
    private final ApiUrls apiService;
    /**
     * Set up once by the constructor and passed straight to most calls. No method here writes to
     * it afterwards, and calls that add or isolate headers copy it into a new HashMap first.
     */
    private final Map defaultHeaders;

    /**
     * accountService, client and proxy go only to BaseRequestSender; the other arguments are kept
     * in fields.
     */
    public HomeApiClient(ApiUrls apiService, AccountService accountService, HttpClient2 client,
                         SessionData dataResponseParser, Store configResponseParser, QueryBuilder requestExecutor, ClientIdSupplier proxy) {
        super(accountService, client, proxy);
        this.apiService = apiService;
        this.dataResponseParser = dataResponseParser;
        this.configResponseParser = configResponseParser;
        this.requestExecutor = requestExecutor;
        this.defaultHeaders = new HashMap();
        // Content-Type is the only default header, and it declares a UTF-8 JSON body.
        this.defaultHeaders.put("Content-Type", "application/json; charset=utf-8");
    }

    @Override
    public void assignDevice(String HomeId, String deviceId, ResponseCallback callback) {
        RequestParams params = new RequestParams();
        // Neither id is checked for null here; both are put as given.
        params.put("home_id", HomeId);
        params.put("device_id", deviceId);
        this.sendSimpleRequest(this.apiService.getAssignDeviceToHomeUrl(), this.defaultHeaders, this.requestExecutor, params, DefaultResponseParser.create(), callback);
    }

    @Override
    public void assignModuleToRoom(String HomeId, String deviceId, String moduleId, String roomId, Boolean assign, ResponseCallback callback) {
        RequestParams params = new RequestParams();
        params.put("home_id", HomeId);
        params.put("device_id", deviceId);
        // A null moduleId or assign leaves that key out entirely, so the request then carries only
        // the home, device and room ids.
        if (moduleId != null) {
            params.put("module_id", moduleId);
        }

        params.put("room_id", roomId);
        if (assign != null) {
            params.put("installer", assign);
        }

        this.sendSimpleRequest(this.apiService.getAssignDeviceToRoomUrl(), this.defaultHeaders, this.requestExecutor, params, DefaultResponseParser.create(), callback);
    }

    @Override
    public void associateDevice(String deviceAccessToken, ResponseCallback callback) {
        RequestParams params = new RequestParams();
        params.put("access_token_device", deviceAccessToken);
        this.sendSimpleRequest(this.apiService.getAssociateDeviceUrl(), this.defaultHeaders, this.requestExecutor, params, DefaultResponseParser.create(), callback);
    }

    @Override
    public void createRoom(String homeId, String name, RoomType type, ResponseCallback callback) {
        RequestParams params = new RequestParams();
        params.put("home_id", homeId);
        params.put("name", name);
        // A null type throws NullPointerException here, before any request is made; the response
        // goes to a new DataBuilder rather than the default parser.
        params.put("type", type.value());
        this.sendSimpleRequest(this.apiService.getAddRoomToHomeUrl(), this.defaultHeaders, this.requestExecutor, params, new DataBuilder(), callback);
    }

    @Override
    public void getHomeConfigs(String id, Collection deviceTypes, ResponseCallback callback) {
        RequestParams params = new RequestParams();
        params.put("home_id", id);
        if (deviceTypes != null) {
            // ImmutableList.copyOf snapshots deviceTypes, so later changes by the caller don't
            // reach the request, and it throws NullPointerException on a null element. A null
            // collection just omits device_types.
            params.put("device_types", ImmutableList.copyOf(deviceTypes));
        }

        this.sendSimpleRequest(apiService.getConfigsUrl(), this.defaultHeaders, this.requestExecutor, params, this.configResponseParser, callback);
    }

    @Override
    public void getHomeData(String id, Collection deviceTypes, ResponseCallback callback) {
        RequestParams params = new RequestParams();
        params.put("home_id", id);
        if (deviceTypes != null) {
            params.put("device_types", ImmutableList.copyOf(deviceTypes));
        }

        // Uses the same URL and handler as getHomesData; the only difference is the home_id key.
        this.sendSimpleRequest(apiService.getHomesDataUrl(), this.defaultHeaders, this.requestExecutor, params, this.dataResponseParser, callback);
    }

    @Override
    public void getHomeStatus(String id, Collection deviceTypes, ResponseCallback callback) {
        RequestParams params = new RequestParams();
        params.put("home_id", id);
        if (deviceTypes != null) {
            params.put("device_types", ImmutableList.copyOf(deviceTypes));
        }

        // Status reads reuse configResponseParser, not the data handler used by the homes-data
        // calls.
        this.sendSimpleRequest(apiService.getHomeStatusUrl(), this.defaultHeaders, this.requestExecutor, params, this.configResponseParser, callback);
    }

    @Override
    public void getHomesData(Collection deviceTypes, ResponseCallback callback) {
        RequestParams params = new RequestParams();
        if (deviceTypes != null) {
            params.put("device_types", ImmutableList.copyOf(deviceTypes));
        }

        // With deviceTypes null, the params stay empty.
        this.sendSimpleRequest(apiService.getHomesDataUrl(), this.defaultHeaders, this.requestExecutor, params, this.dataResponseParser, callback);
    }

    @Override
    public void getScenarios(String homeId, List scenarioIds, List deviceTypes, ResponseCallback callback) {
        RequestParams params = new RequestParams();
        params.put("home_id", homeId);
        if (scenarioIds != null) {
            // Unlike the device_types collections elsewhere, both lists here are put as given
            // rather than copied through ImmutableList.
            params.put("scenario_ids", scenarioIds);
        }

        if (deviceTypes != null) {
            params.put("device_types", deviceTypes);
        }

        this.sendSimpleRequest(this.apiService.getScenariosUrl(), this.defaultHeaders, this.requestExecutor, params, this.configResponseParser, callback);
    }

    @Override
    public void getUserInfo(ResponseCallback callback) {
        RequestParams params = new RequestParams();
        // An empty RequestParams is still passed, and the response goes to a new Recorder.
        this.sendSimpleRequest(this.apiService.getUserUrl(), this.defaultHeaders, this.requestExecutor, params, (new Recorder()), callback);
    }

    @Override
    public void removeDeviceFromHome(String homeId, String deviceId, ResponseCallback callback) {
        RequestParams params = new RequestParams();
        params.put("home_id", homeId);
        params.put("device_id", deviceId);
        this.sendSimpleRequest(this.apiService.getRemoveDeviceFromHomeUrl(), this.defaultHeaders, this.requestExecutor, params, DefaultResponseParser.create(), callback);
    }

    @Override
    public void removeModuleFromRoom(String homeId, String deviceId, String moduleId, ResponseCallback callback) {
        RequestParams params = new RequestParams();
        params.put("home_id", homeId);
        params.put("device_id", deviceId);
        // Without moduleId, the request carries only home_id and device_id.
        if (moduleId != null) {
            params.put("module_id", moduleId);
        }

        this.sendSimpleRequest(this.apiService.getRemoveDeviceFromRoomUrl(), this.defaultHeaders, this.requestExecutor, params, DefaultResponseParser.create(), callback);
    }

    @Override
    public void removeRoom(String homeId, String roomId, ResponseCallback callback) {
        RequestParams params = new RequestParams();
        params.put("home_id", homeId);
        params.put("room_id", roomId);
        this.sendSimpleRequest(this.apiService.getRemoveRoomFromHomeUrl(), this.defaultHeaders, this.requestExecutor, params, DefaultResponseParser.create(), callback);
    }

    @Override
    public void removeUserAccessToHome(String homeId, String userId, ResponseCallback callback) {
        RequestParams params = new RequestParams();
        params.put("home_id", homeId);
        params.put("user_id", userId);
        this.sendSimpleRequest(this.apiService.getRemoveUserAccessUrl(), this.defaultHeaders, this.requestExecutor, params, DefaultResponseParser.create(), callback);
    }

    @Override
    public void setHomeConfigs(Home home, ResponseCallback callback) {
        RequestParams params = new RequestParams();
        params.put("home", home);
        // This call works on its own copy of the default headers, leaving defaultHeaders itself
        // unchanged.
        Map headers = new HashMap();
        headers.putAll(this.defaultHeaders);
        // Configs are written through configResponseParser, the same handler that getHomeConfigs
        // reads with.
        this.sendSimpleRequest(this.apiService.getSetConfigsUrl(), headers, this.requestExecutor, params, this.configResponseParser, callback);
    }

    @Override
    public void setHomeData(Home home, ResponseCallback callback) {
        RequestParams params = new RequestParams();
        params.put("home", home);
        // Unlike setHomeConfigs and setHomeStatus, this write is answered through
        // DefaultResponseParser.create().
        this.sendSimpleRequest(this.apiService.getSetHomeDataUrl(), this.defaultHeaders, this.requestExecutor, params, DefaultResponseParser.create(), callback);
    }

    @Override
    public void setHomeStatus(Home homeData, ResponseCallback callback) {
        RequestParams params = new RequestParams();
        params.put("home", homeData);
        // This overload sends no correlation header; the overload taking correlationId adds one.
        this.sendSimpleRequest(this.apiService.getSetStateUrl(), this.defaultHeaders, this.requestExecutor, params, this.configResponseParser, callback);
    }

    @Override
    public void setScenarios(Home homeData, ResponseCallback callback) {
        RequestParams params = new RequestParams();
        params.put("home", homeData);
        // Scenarios are written through configResponseParser, matching getScenarios, which reads
        // with the same handler.
        this.sendSimpleRequest(this.apiService.getSetScenariosUrl(), this.defaultHeaders, this.requestExecutor, params, this.configResponseParser, callback);
    }

    @Override
    public void setThermMode(String homeId, String mode, Long endTime, String scheduleId, Long correlationId, ResponseCallback callback) {
        RequestParams params = new RequestParams();
        params.put("home_id", homeId);
        params.put("mode", mode);
        if (endTime != null) {
            // endtime and schedule_id are sent only when given, so only home_id and mode are
            // always present.
            params.put("endtime", endTime);
        }

        if (scheduleId != null) {
            params.put("schedule_id", scheduleId);
        }

        // The correlation id goes into a copied header map so that it never lands in
        // defaultHeaders for later requests; for example, 42L is sent as X-CorrelationID: 42.
        Map headers = new HashMap();
        headers.putAll(this.defaultHeaders);
        if (correlationId != null) {
            headers.put("X-CorrelationID", String.valueOf(correlationId));
        }

        this.sendSimpleRequest(this.apiService.getSetThermModeUrl(), headers, this.requestExecutor, params, DefaultResponseParser.create(), callback);
    }

    @Override
    public void startPairing(String homeId, String deviceId, ModuleType moduleType, ResponseCallback callback) {
        RequestParams params = new RequestParams();
        params.put("home_id", homeId);
        params.put("device_id", deviceId);
        // A null moduleType throws NullPointerException before any request is made.
        params.put("module_type", moduleType.value());
        this.sendSimpleRequest(this.apiService.getStartPairingUrl(), this.defaultHeaders, this.requestExecutor, params, DefaultResponseParser.create(), callback);
    }

    @Override
    public void updateDevice(String homeId, String id, String newName, ResponseCallback callback) {
        RequestParams params = new RequestParams();
        params.put("home_id", homeId);
        params.put("device_id", id);
        params.put("name", newName);
        // All three values are put unconditionally, so a null newName is passed on to
        // RequestParams as it is.
        this.sendSimpleRequest(this.apiService.getUpdateDeviceUrl(), this.defaultHeaders, this.requestExecutor, params, DefaultResponseParser.create(), callback);
    }

    @Override
    public void updateHome(String homeId, String name, ResponseCallback callback) {
        RequestParams params = new RequestParams();
        params.put("home_id", homeId);
        params.put("name", name);
        this.sendSimpleRequest(this.apiService.getUpdateHomeUrl(), this.defaultHeaders, this.requestExecutor, params, DefaultResponseParser.create(), callback);
    }

    @Override
    public void updateHomePlace(String homeId, float latitude, float longitude, Float altitude, Boolean safe, String country, String city, String countryName, String description, TimeZone timezone, Boolean improveLocation, ResponseCallback callback) {
        RequestParams params = new RequestParams();
        params.put("home_id", homeId);
        // The primitive latitude and longitude are always sent; every other place field goes
        // through putOptional.
        params.put("lat", latitude);
        params.put("lon", longitude);
        params.putOptional("altitude", altitude);
        params.putOptional("safe", safe);
        params.putOptional("country", country);
        params.putOptional("city", city);
        params.putOptional("country_name", countryName);
        params.putOptional("description", description);
        // The null check is needed because getID() would throw on null; the zone's ID string, such
        // as Europe/Paris, is what goes out under tz.
        if (timezone != null) {
            params.putOptional("tz", timezone.getID());
        }

        params.putOptional("improve_loc", improveLocation);
        this.sendSimpleRequest(this.apiService.getUpdateHomePlaceUrl(), this.defaultHeaders, this.requestExecutor, params, DefaultResponseParser.create(), callback);
    }

    @Override
    public void updateModule(String homeId, String id, String id2, String moduleName, ResponseCallback callback) {
        RequestParams params = new RequestParams();
        params.put("home_id", homeId);
        params.put("device_id", id);
        // Unlike removeModuleFromRoom, this method puts module_id even when id2 is null.
        params.put("module_id", id2);
        params.put("name", moduleName);
        this.sendSimpleRequest(this.apiService.getUpdateModuleUrl(), this.defaultHeaders, this.requestExecutor, params, DefaultResponseParser.create(), callback);
    }

    @Override
    public void updateRoom(String homeId, String roomId, String name, RoomType roomType, ResponseCallback callback) {
        RequestParams params = new RequestParams();
        params.put("home_id", homeId);
        params.put("room_id", roomId);
        params.put("name", name);
        // value() needs a non-null roomType; name and type are always sent together with both ids.
        params.put("type", roomType.value());
        this.sendSimpleRequest(this.apiService.getUpdateRoomUrl(), this.defaultHeaders, this.requestExecutor, params, DefaultResponseParser.create(), callback);
    }

    @Override
    public void setHomeStatus(Home homeData, Long correlationId, ResponseCallback callback) {
        RequestParams params = new RequestParams();
        params.put("home", homeData);
        Map headers = new HashMap();
        headers.putAll(this.defaultHeaders);
        if (correlationId != null) {
            headers.put("X-CorrelationID", String.valueOf(correlationId));
        }

        this.sendSimpleRequest(this.apiService.getSetStateUrl(), headers, this.requestExecutor, params, this.configResponseParser, callback);
    }
}

/*
 * Wraps another HomeApi and forwards each call to it, either directly or through an Observer
 * executor. Home-data, home-status and homes-data fetches, and the config and status updates that
 * take only a Home and a callback, are packed into a MultiListenerRequest and handed to the
 * executor's accept instead of being called at once. Each such request pairs a ParameterProcessor
 * with a lambda. The processor's name carries the home id, and its mergeParameters says how two
 * parameter arrays combine. The lambda casts the stored arguments back and calls the wrapped API.
 * All other methods, including the setHomeStatus overload with a Long, call the wrapped API
 * straight away.
 */
package api.home;

import app.commands.Observer;
import app.net.ResponseCallback;
import app.room.RoomType;
import com.dordatix.base.homeapi.HomeApi;
import home.Home;
import module.ModuleType;
import request.queue.CallbackWrappers;
import request.queue.MultiListenerRequest;

import java.util.Collection;
import java.util.List;
import java.util.TimeZone;

/**
 * Proxy for the <code>HomeApi</code> interface; home data, home status and the
 * home config/status updates are passed to the executor as mergeable requests.
 */
public class CachingHomeApi implements HomeApi {

	/**
	 * Wrapped API; every method ends in a call on it, either directly here or inside a request
	 * lambda.
	 */
	private final HomeApi mHomeApi;
	/**
	 * Receives every queued request through accept.
	 */
	private final Observer mExecutor;

	public CachingHomeApi(HomeApi homeApi, Observer executor) {
		mHomeApi = homeApi;
		mExecutor = executor;
	}

	@Override
	public void assignDevice(String id, String name, ResponseCallback listener) {
		mHomeApi.assignDevice(id, name, listener);
	}

	@Override
	public void assignModuleToRoom(String homeId, String roomId, String moduleId, String bridge, Boolean rfStatusSpecific, ResponseCallback listener) {
		mHomeApi.assignModuleToRoom(homeId, roomId, moduleId, bridge, rfStatusSpecific, listener);
	}

	@Override
	public void associateDevice(String id, ResponseCallback listener) {
		mHomeApi.associateDevice(id, listener);
	}

	@Override
	public void createRoom(String homeId, String roomName, RoomType type, ResponseCallback listener) {
		mHomeApi.createRoom(homeId, roomName, type, listener);
	}

	@Override
	public void getHomeConfigs(String homeId, Collection appId, ResponseCallback callback) {
		mHomeApi.getHomeConfigs(homeId, appId, callback);
	}

	@Override
	public void getHomeData(String homeId, Collection appId, ResponseCallback callback) {
		// The lambda casts a, b and c to String, Collection and ResponseCallback, matching the
		// order homeId, appId, callback given after it; reordering one side without the other
		// would fail with a ClassCastException.
		mExecutor.accept(new MultiListenerRequest(new HomeDataRequest(homeId), CallbackWrappers.wrapThreeArgs((a, b, c) -> mHomeApi.getHomeData((String) a, (Collection) b, (ResponseCallback) c)), homeId, appId, callback));
	}

	@Override
	public void getHomeStatus(String homeId, Collection args, ResponseCallback requestId) {
		// Same shape as getHomeData; because the processor name is built from homeId, status
		// requests for different homes get different names.
		mExecutor.accept(new MultiListenerRequest(new GetHomeStatusRequest(homeId), CallbackWrappers.wrapThreeArgs((a, b, c) -> mHomeApi.getHomeStatus((String) a, (Collection) b, (ResponseCallback) c)), homeId, args, requestId));
	}

	@Override
	public void getHomesData(Collection requestId, ResponseCallback responseCallback) {
		// There is no home id here, so every homes-data request gets the same processor name.
		mExecutor.accept(new MultiListenerRequest(new HomesDataRequest(), CallbackWrappers.wrapTwoArgs((a, b) -> mHomeApi.getHomesData((Collection) a, (ResponseCallback) b)), requestId, responseCallback));
	}

	@Override
	public void getScenarios(String homeId, List timezone, List dateStyleReferences, ResponseCallback unusedCallback) {
		mHomeApi.getScenarios(homeId, timezone, dateStyleReferences, unusedCallback);
	}

	@Override
	public void getUserInfo(ResponseCallback listener) {
		mHomeApi.getUserInfo(listener);
	}

	@Override
	public void removeDeviceFromHome(String homeId, String deviceId, ResponseCallback listener) {
		mHomeApi.removeDeviceFromHome(homeId, deviceId, listener);
	}

	@Override
	public void removeModuleFromRoom(String homeId, String roomId, String moduleId, ResponseCallback listener) {
		mHomeApi.removeModuleFromRoom(homeId, roomId, moduleId, listener);
	}

	@Override
	public void removeRoom(String homeId, String roomId, ResponseCallback listener) {
		mHomeApi.removeRoom(homeId, roomId, listener);
	}

	@Override
	public void removeUserAccessToHome(String homeId, String accessToken, ResponseCallback callback) {
		mHomeApi.removeUserAccessToHome(homeId, accessToken, callback);
	}

	@Override
	public void setHomeConfigs(Home home, ResponseCallback listener) {
		// home.getId() is read before queuing, so a null home throws NullPointerException here
		// rather than later in the wrapped call.
		mExecutor.accept(new MultiListenerRequest(new SetHomeConfigsRequest(home.getId()), CallbackWrappers.wrapTwoArgs((a, b) -> mHomeApi.setHomeConfigs((Home) a, (ResponseCallback) b)), home, listener));
	}

	@Override
	public void setHomeData(Home home, ResponseCallback httpClient) {
		mHomeApi.setHomeData(home, httpClient);
	}

	@Override
	public void setHomeStatus(Home homeData, ResponseCallback responseCallback) {
		// Queued like setHomeConfigs, but its processor merges only the module lists of two
		// pending Homes.
		mExecutor.accept(new MultiListenerRequest(new SetHomeStatusRequest(homeData.getId()), CallbackWrappers.wrapTwoArgs((a, b) -> mHomeApi.setHomeStatus((Home) a, (ResponseCallback) b)), homeData, responseCallback));
	}

	@Override
	public void setScenarios(Home home, ResponseCallback scenarioCallback) {
		mHomeApi.setScenarios(home, scenarioCallback);
	}

	@Override
	public void setThermMode(String homeId, String scheduleId, Long timezone, String classScheduleType, Long arg4, ResponseCallback listener) {
		mHomeApi.setThermMode(homeId, scheduleId, timezone, classScheduleType, arg4, listener);
	}

	@Override
	public void startPairing(String homeId, String appId, ModuleType homeId1, ResponseCallback homeId2) {
		mHomeApi.startPairing(homeId, appId, homeId1, homeId2);
	}

	@Override
	public void updateDevice(String obj, String resultJson, String deviceId, ResponseCallback homeId) {
		mHomeApi.updateDevice(obj, resultJson, deviceId, homeId);
	}

	@Override
	public void updateHome(String id, String name, ResponseCallback listener) {
		mHomeApi.updateHome(id, name, listener);
	}

	@Override
	public void updateHomePlace(String countryCode, float countryName, float regionCODE, Float cityCODE, Boolean city, String country, String countryZone, String timezoneId, String lang, TimeZone zone, Boolean defaultPlace, ResponseCallback listener) {
		mHomeApi.updateHomePlace(countryCode, countryName, regionCODE, cityCODE, city, country, countryZone, timezoneId, lang, zone, defaultPlace, listener);
	}

	@Override
	public void updateModule(String id, String moduleId, String name, String timeZone, ResponseCallback callback) {
		mHomeApi.updateModule(id, moduleId, name, timeZone, callback);
	}

	@Override
	public void updateRoom(String id, String serverUrl, String timeZone, RoomType requestId, ResponseCallback callback) {
		mHomeApi.updateRoom(id, serverUrl, timeZone, requestId, callback);
	}

	/**
	 * This overload, with a Long argument, is not queued and bypasses the executor.
	 */
	@Override
	public void setHomeStatus(Home home, Long access_token, ResponseCallback listener) {
		mHomeApi.setHomeStatus(home, access_token, listener);
	}
}

/*
 * Handles HomeDeviceKey actions by handing back the home it receives, wrapped in a new
 * MappedResult; it is built with a home API client and an event action.
 */
package app.status.handlers;

import app.dispatch.Dispatcher;
import app.mapper.CommandHandler;
import app.mapper.MappedResult;
import app.mapper.MapperContext;
import app.notifier.EventAction;
import com.dordatix.base.homeapi.HomeApi;
import home.Home;
import model.home.HomeDeviceKey;

/**
 * Handles HomeDeviceKey actions; the home is kept as it is.
 */
public class HomeDeviceHandler implements CommandHandler<Home, HomeDeviceKey> {
    private final HomeApi homeApi;
    private final EventAction eventAction;

    public HomeDeviceHandler(HomeApi homeApi, EventAction eventAction) {
        this.homeApi = homeApi;
        this.eventAction = eventAction;
    }

    @Override
    public MappedResult<Home> handle(Dispatcher dispatcher, Home model, Object action, MapperContext context) {
        // The result carries the incoming home, so a dispatch through this handler leaves the
        // model as it was.
        return new MappedResult<>(model);
    }
}

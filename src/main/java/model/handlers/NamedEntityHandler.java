/*
 * Command handler typed on Home and AbstractNamedEntity: handle ignores the dispatcher, action and
 * context and wraps the incoming Home in a new MappedResult, so the result carries that same model
 * instance.
 */
package model.handlers;

import app.dispatch.Dispatcher;
import app.mapper.CommandHandler;
import app.mapper.MappedResult;
import app.mapper.MapperContext;
import com.dordatix.base.homeapi.HomeApi;
import home.Home;
import model.AbstractNamedEntity;

/**
 * Handles AbstractNamedEntity actions; the home is kept as it is.
 */
public class NamedEntityHandler implements CommandHandler<Home, AbstractNamedEntity> {
    private final HomeApi homeApi;

    public NamedEntityHandler(HomeApi homeApi) {
        this.homeApi = homeApi;
    }

    @Override
    public MappedResult<Home> handle(Dispatcher dispatcher, Home model, Object action, MapperContext context) {
        return new MappedResult<>(model);
    }
}

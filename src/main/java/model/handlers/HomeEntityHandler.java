/*
 * Handles an AbstractHomeEntity action on a BaseData by returning the incoming model in a new
 * MappedResult. The HomeApi is supplied once, at construction.
 */
package model.handlers;

import app.dispatch.Dispatcher;
import app.mapper.CommandHandler;
import app.mapper.MappedResult;
import app.mapper.MapperContext;
import com.dordatix.base.homeapi.HomeApi;
import model.AbstractHomeEntity;
import status.BaseData;

/**
 * Handles AbstractHomeEntity actions; the BaseData is kept as it is.
 */
public class HomeEntityHandler implements CommandHandler<BaseData, AbstractHomeEntity> {
    private final HomeApi homeApi;

    public HomeEntityHandler(HomeApi homeApi) {
        this.homeApi = homeApi;
    }

    @Override
    public MappedResult<BaseData> handle(Dispatcher dispatcher, BaseData model, Object action, MapperContext context) {
        // The same model instance comes back whatever action or context is passed.
        return new MappedResult<>(model);
    }
}

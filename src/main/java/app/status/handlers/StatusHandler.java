package app.status.handlers;

import app.dispatch.Dispatcher;
import app.mapper.CommandHandler;
import app.mapper.MappedResult;
import app.mapper.MapperContext;
import app.status.keys.StatusKey;
import app.user.User;

/**
 * Handles StatusKey actions; the user is kept as it is.
 */
public class StatusHandler implements CommandHandler<User, StatusKey> {
    @Override
    public MappedResult<User> handle(Dispatcher dispatcher, User model, Object action, MapperContext context) {
        return new MappedResult<>(model);
    }
}

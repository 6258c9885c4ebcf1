package app.mapper;

import app.dispatch.Dispatcher;

/**
 * Applies one action of type A to a model of type M.
 */
public interface CommandHandler<M, A> {
  MappedResult<M> handle(Dispatcher dispatcher, M model, Object action, MapperContext context);
}

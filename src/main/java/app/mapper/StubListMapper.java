/*
 * Command handler for ImmutableList elements whose buildResult throws a NullPointerException, so
 * handle, which delegates to buildResult, never returns normally.
 */
package app.mapper;

import app.mapper.ElementFunction;
import app.mapper.CommandHandler;
import app.mapper.MapperContext;
import app.mapper.MappedResult;

import app.dispatch.Dispatcher;

import com.google.common.collect.ImmutableList;

public class StubListMapper implements CommandHandler {
    public MappedResult buildResult(Dispatcher dispatcher, ImmutableList<Object> immutableList, final ElementFunction elementFunction, final MapperContext mapperContext) {
        // throw null raises a NullPointerException.
        throw null;
    }

    @Override
    public MappedResult handle(Dispatcher dispatcher, Object element, Object extra, MapperContext mapperContext) {
        // Throws a ClassCastException if the element is not an ImmutableList.
        ImmutableList<Object> immutableList = (ImmutableList) element;
        android.support.v4.media.a_2.a(extra);
        return buildResult(dispatcher, immutableList, null, mapperContext);
    }
}

/*
 * Command handler that returns an ImmutableList element unchanged inside a MappedResult. handle
 * casts the element, makes one call with the extra argument, and delegates to buildResult with no
 * element mapper.
 */
package app.mapper;

import app.mapper.ElementMapper;
import app.mapper.CommandHandler;
import app.mapper.MapperContext;
import app.mapper.MappedResult;

import app.dispatch.Dispatcher;

import com.dordatix.base.homeapi.HomeApi;
import com.google.common.collect.ImmutableList;

import java.util.Collections;

public class ImmutableListMapper implements CommandHandler {
    private final HomeApi homeApi;

    public ImmutableListMapper(HomeApi homeApi) {
        this.homeApi = homeApi;
    }

    @Override
    public MappedResult handle(Dispatcher dispatcher, Object element, Object extra, MapperContext mapperContext) {
        // Throws a ClassCastException if the element is not an ImmutableList.
        ImmutableList immutableList = (ImmutableList) element;
        android.support.v4.media.a_2.a(extra);
        return buildResult(dispatcher, immutableList, null, mapperContext);
    }

    /**
     * Ignores the dispatcher, element mapper and context; it pairs the given list with an empty
     * list.
     */
    public MappedResult buildResult(Dispatcher dispatcher, ImmutableList<Object> immutableList, final ElementMapper elementMapper, final MapperContext mapperContext) {
        return new MappedResult(immutableList, Collections.emptyList());
    }
}

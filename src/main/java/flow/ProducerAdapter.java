/*
 * Adapts a Kotlin one-argument function into a RequestHandler: handle passes the request to the
 * function and returns its result, ignoring the continuation, so the call completes without
 * suspending.
 */
package flow;

import kotlin.coroutines.Continuation;

import kotlin.jvm.internal.Intrinsics;

import core.Request;
import core.RequestHandler;

import kotlin.jvm.functions.Function1;

public final class ProducerAdapter implements RequestHandler {
    private final Function1 produceNewData;

    public ProducerAdapter(Function1 produceNewData) {
        Intrinsics.checkNotNullParameter(produceNewData, "produceNewData");
        this.produceNewData = produceNewData;
    }

    @Override
    public Object handle(final Request request, Continuation $continuation) {
        return this.produceNewData.invoke(request);
    }
}

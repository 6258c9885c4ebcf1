package flow;

import async.ResumeCallback;

import checks.NullChecks;

import core.Request;
import core.RequestHandler;

import functions.SingleArgFunction;

public final class ProducerAdapter implements RequestHandler {
    private final SingleArgFunction produceNewData;

    public ProducerAdapter(SingleArgFunction produceNewData) {
        NullChecks.checkParameterNotNull(produceNewData, "produceNewData");
        this.produceNewData = produceNewData;
    }

    /**
     * The continuation is unused. The function's result is returned directly, with the request as
     * its only argument.
     */
    @Override
    public Object handle(final Request request, ResumeCallback $continuation) {
        return this.produceNewData.apply(request);
    }
}

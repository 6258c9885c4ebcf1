/*
 * Lets several callers share one request: RequestQueue folds a waiting request of the same name
 * into this one, which takes over that request's callbacks and merges its parameters through the
 * ParameterProcessor. At send time a single fan-out callback replaces the callback slot, and
 * BaseRequest.send then wraps it with its queue-notifying proxy.
 */
package request.queue;

import app.commands.ParameterizedCommand;
import app.commands.ParameterProcessor;

import api.error.RequestError;
import app.net.ResponseCallback;

import java.util.LinkedList;
import java.util.List;

public class MultiListenerRequest extends BaseRequest implements ParameterizedCommand {

    private final ParameterProcessor factory;
    private List listeners;

    public MultiListenerRequest(ParameterProcessor parameterProcessor, CallbackWrappers.VarArgsCallback wrapper, Object... params) {
        super(parameterProcessor, wrapper, params);

        this.factory = parameterProcessor;

        listeners = new LinkedList();
        // Runs on the caller's params before any proxy is installed, so the list starts with the
        // caller's own callback.
        int listenerIndex = findListenerIndex();

        if (listenerIndex != -1) {
            ResponseCallback original = (ResponseCallback) params[listenerIndex];
            if (original != null)
                listeners.add(original);
        }
    }

    private void installListener() {

        ResponseCallback newListener = new ResponseCallback() {
            @Override
            public boolean handleError(RequestError error, boolean alreadyHandled) {
                for (Object listener : listeners)
                    alreadyHandled |= ((ResponseCallback) listener).handleError(error, alreadyHandled);
                return alreadyHandled;

            }

            @Override
            public void onSuccess(Object handler) {
                for (Object listener : listeners)
                    ((ResponseCallback) listener).onSuccess(handler);

            }
        };

        int listenerIndex = findListenerIndex();
        if (listenerIndex != -1)
            params[listenerIndex] = newListener;

    }

    @Override
    public List getItems() {
        return listeners;
    }

    @Override
    public String getName() {
        return factory.getName();
    }

    @Override
    public void setItems(List items) {
        // Appends rather than replaces, so a merged request's callbacks run after this request's
        // own.
        listeners.addAll(items);
    }

    @Override
    public void setParameters(Object[] parameters) {
        // This request's parameters are passed first and the absorbed request's second.
        this.params = factory.mergeParameters(this.params, parameters);
    }

    @Override
    public Object[] getParameters() {
        return params;
    }

    @Override
    public void send() {
        installListener();
        super.send();
    }

}

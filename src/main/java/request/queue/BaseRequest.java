/*
 * Runs one queued call: its parameters hold a ResponseCallback, which send replaces with a proxy
 * that first tells the RequestFinishListener and then forwards to the original, before passing
 * every parameter to the VarArgsCallback. setListener must have been called before a response
 * arrives, since the proxy reads queue at that moment; RequestQueue sets it just before send.
 */
package request.queue;

import app.commands.Command;
import app.commands.RequestFinishListener;
import app.commands.RequestType;

import api.error.RequestError;
import app.net.ResponseCallback;

public abstract class BaseRequest implements Command {

    private RequestType type;
    private CallbackWrappers.VarArgsCallback wrapper;
    private RequestFinishListener queue;
    protected Object[] params;

    public BaseRequest(RequestType type, CallbackWrappers.VarArgsCallback wrapper, Object... params) {
        this.type = type;
        this.params = params;
        this.wrapper = wrapper;
    }

    @Override
    public void setListener(RequestFinishListener queue) {
        this.queue = queue;
    }

    /**
     * Returns the index of the first ResponseCallback in params, or -1; null entries fail
     * instanceof and are skipped.
     */
    int findListenerIndex() {
        int foundIndex = -1;
        for(int i = 0; i < params.length; i++) {
            Object maybeGenericListener = params[i];

            final ResponseCallback responseCallback = maybeGenericListener instanceof ResponseCallback ? (ResponseCallback) maybeGenericListener : null;

            if(responseCallback != null) {
                foundIndex = i;
                break;
            }

        }

        return foundIndex;

    }

    @Override
    public String getType() {
        return type.getType();
    }

    @Override
    public void send() {

        final int listenerIndex = findListenerIndex();
        if(listenerIndex != -1) {
            Object maybeGenericListener = params[listenerIndex];

            final ResponseCallback original = maybeGenericListener != null ? (ResponseCallback) maybeGenericListener : null;

            params[listenerIndex] = new ResponseCallback() {
                @Override
                public boolean handleError(RequestError error, boolean alreadyHandled) {
                    // The queue is told first, so it removes this request and sends the next one
                    // before the original callback runs.
                    queue.onFinished(BaseRequest.this);
                    if (original != null)
                        return original.handleError(error, alreadyHandled);
                    else return false;
                }

                @Override
                public void onSuccess(Object genericHandler) {
                    queue.onFinished(BaseRequest.this);
                    if(original != null)
                        original.onSuccess(genericHandler);

                }
            };

            // params now holds the proxy in place of the original, so a second send would wrap the
            // proxy again.
            wrapper.invoke(params);
        } else {
            // RequestQueue.sendNext catches this, logs it and drops the request so the queue keeps
            // moving.
            throw sneakyThrow(new Exception("WTF, there is no GenericListener in params types"));
        }

    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased and never checked, and T is inferred as RuntimeException at the
        // call, so the checked exception escapes with no throws clause.
        throw (T) thrown;
    }


}

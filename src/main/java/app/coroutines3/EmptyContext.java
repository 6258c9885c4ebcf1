/*
 * Represents a context with no elements as one shared instance. Folding returns the initial value
 * untouched, lookup finds nothing, removing a key returns this same instance, and adding another
 * context yields that context. Its hash is 0 and it prints a fixed name.
 */
package app.coroutines3;

import java.io.Serializable;

import rpc.MessageDispatcher;

import checks.Assertions;

public final class EmptyContext implements CoroutineContext, Serializable {

    public static final EmptyContext INSTANCE = new EmptyContext();

    private EmptyContext()
    {
    }

    @Override
    public Object fold(Object initial, MessageDispatcher operation)
    {
            Assertions.checkParameterNotNull(operation, "operation");
            return initial;
    }
        @Override
        public CoroutineContext.Element get(CoroutineContext.Key2 key)
    {
            Assertions.checkParameterNotNull(key, "key");
            return null;
        }
        @Override
        public CoroutineContext minusKey(CoroutineContext.Key2 key) {
            Assertions.checkParameterNotNull(key, "key");
            return this;
        }
        @Override
        public int hashCode() {
            return 0;
        }
        @Override
        public CoroutineContext plus(CoroutineContext context) {
            Assertions.checkParameterNotNull(context, "context");
            // Empty plus a context is that context itself, so no combined wrapper is made.
            return context;
        }
        @Override
        public String toString() {
            return "EmptyCoroutineContext";
        }


}

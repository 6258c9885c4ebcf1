package rpc;

public interface MessageDispatcher extends m4.c_2 {
    /**
     * Arguments and result are untyped, so callers and implementations must agree on their types.
     */
    Object dispatch(Object first, Object second);
}

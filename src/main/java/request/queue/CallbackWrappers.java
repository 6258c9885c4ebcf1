/*
 * Adapts fixed-arity callbacks to the VarArgsCallback that BaseRequest invokes with its parameter
 * array, passing the first two or three elements by position. Extra elements are ignored, and a
 * shorter array throws ArrayIndexOutOfBoundsException.
 */
package request.queue;

public abstract class CallbackWrappers {

    public interface TwoArgCallback {
        void invoke(Object object1, Object object2);
    }

    public interface ThreeArgCallback {
        void invoke(Object object1, Object object2, Object object3);
    }

    public interface VarArgsCallback {
        void invoke(Object... args);
    }

    private static class TwoArgWrapper implements VarArgsCallback {

        private TwoArgCallback callback;

        TwoArgWrapper(TwoArgCallback callback) {
            this.callback = callback;
        }

        @Override
        public void invoke(Object... args) {
            // With args {a, b, listener}, only a and b reach the callback and the listener is
            // dropped.
            callback.invoke(args[0], args[1]);
        }
    }

    public static VarArgsCallback wrapTwoArgs(TwoArgCallback callback) {
        return new TwoArgWrapper(callback);
    }

    private static class ThreeArgWrapper implements VarArgsCallback {

        private ThreeArgCallback callback;

        ThreeArgWrapper(ThreeArgCallback callback) {
            this.callback = callback;
        }

        @Override
        public void invoke(Object... args) {
            // Positions are fixed, so a request's params must be ordered as the callback expects
            // its arguments.
            callback.invoke(args[0], args[1], args[2]);
        }
    }

    public static VarArgsCallback wrapThreeArgs(ThreeArgCallback callback) {
        return new ThreeArgWrapper(callback);
    }

}

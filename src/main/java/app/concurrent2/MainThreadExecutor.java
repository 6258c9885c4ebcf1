/*
 * Runs submitted tasks on the Android main thread by posting them to a Handler bound to the main
 * looper; execute returns before the task runs.
 */
package app.concurrent2;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public enum MainThreadExecutor implements Executor {
        INSTANCE;

        private final static Handler mainHandler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            mainHandler.post(command);
        }
    }

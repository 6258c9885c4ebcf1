/*
 * Holds back incoming link frames and errors while the fragment is not resumed, and replays them
 * when it resumes. onEvent and onError either queue a BufferedEvent or, when resumed, post the
 * subclass callback to a Handler. onResume drains the queue in arrival order and calls the
 * callbacks directly. The resumed flag, changed in onPause and onResume, chooses between the two
 * paths, and the queue's monitor guards each check-and-add.
 */
package app.base;

import android.os.Handler;

import app.log.GraylogClient;
import app.permissions.CommResult;
import app.sip.LinkListener;
import app.validation.ArchiveTags;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public abstract class BufferedFragment extends BaseFragment implements LinkListener {

    /**
     * This queue is both the buffer and the lock. Its FIFO order keeps arrival order on replay.
     */
    private Queue pendingEvents = new LinkedBlockingQueue();
    /**
     * volatile so that callback threads see pause and resume changes.
     */
    protected volatile boolean resumed = false;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, and
     * live events are delivered there.
     */
    private Handler handler = new Handler();

    public abstract void onFrame(ArchiveTags.FrameType frame, Object payload);

    public abstract void handleError(CommResult error);

    @Override
    public void onEvent(final ArchiveTags.FrameType frame, final Object payload) {
        // The check and the add happen under the lock. Once onResume has set resumed inside the
        // same lock, later events go to the handler instead of the queue.
        synchronized (pendingEvents) {
            if (!resumed) {
                GraylogClient.debug(getLogTag(), "Buffering frame..");
                pendingEvents.add(new BufferedEvent(frame, payload));
                return;
            }
        }
        // Posting rather than calling moves delivery onto the handler's thread, after any work
        // already queued there.
        handler.post(new Runnable() {
            @Override
            public void run() {
                onFrame(frame, payload);
            }
        });
    }

    @Override
    public void onError(final CommResult error) {
        synchronized (pendingEvents) {
            if (!resumed) {
                GraylogClient.debug(getLogTag(), "Buffering error..");
                pendingEvents.add(new BufferedEvent(error));
                return;
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                handleError(error);
            }
        });
    }

    @Override
    public String getLogTag() {
        return "VctFragmentBufferedListener";
    }

    @Override
    public void onPause() {
        super.onPause();
        // Set without the lock; from here on, new events are queued.
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set under the lock so that an add already in progress finishes before draining starts.
        synchronized (pendingEvents) {
            resumed = true;
        }
        // Replay calls the callbacks directly on the thread running onResume, not through the
        // handler.
        while (!pendingEvents.isEmpty()) {
            BufferedEvent event = (BufferedEvent) pendingEvents.poll();
            // Each BufferedEvent holds either a frame or an error, because each constructor fills
            // only one side.
            if (event.hasFrame()) onFrame(event.frame, event.payload);
            if (event.hasError()) handleError(event.error);
        }
    }

    /**
     * Object to keep event buffered without active fragment.
     */
    class BufferedEvent {

        ArchiveTags.FrameType frame;
        Object payload;
        CommResult error;

        public BufferedEvent(ArchiveTags.FrameType frame, Object payload) {
            this.frame = frame;
            this.payload = payload;
        }

        public BufferedEvent(CommResult error) {
            this.error = error;
        }

        boolean hasError() {
            return (error != null);
        }

        boolean hasFrame() {
            return (frame != null);
        }
    }
}

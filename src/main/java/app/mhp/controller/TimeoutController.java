/*
 * Runs a 30-second timeout while a link session is marked started. setStarted(true) schedules a
 * one-shot task on a daemon Timer, and setStarted(false) cancels it. If the task fires first, it
 * clears the flag and reports a connection-not-available CommResult through onError from
 * LinkListener. notifyController attaches this object to the current SocketLink, and
 * removeController detaches it. setController ignores null, so once a link is set it can only be
 * replaced, not cleared.
 */
package app.mhp.controller;

import app.log.GraylogClient;
import app.permissions.ChanType;
import app.permissions.CommResult;
import app.sip.LinkListener;
import app.sip.SocketLink;

import java.util.Timer;
import java.util.TimerTask;

public abstract class TimeoutController implements LinkListener {
    private SocketLink controller = null;
    private boolean started = false;
    TimerTask timeoutTask = null;

    /**
     * A daemon timer thread does not keep the JVM running; each controller owns one Timer, and
     * timeout tasks run on its thread.
     */
    Timer timer = new Timer(true);

    public void notifyController() {
        SocketLink socketLink = this.controller;
        if (socketLink != null) {
            socketLink.setListener(this);
        }
    }

    public SocketLink getController() {
        return this.controller;
    }

    public boolean isStarted() {
        return this.started;
    }

    public void removeController() {
        SocketLink socketLink = this.controller;
        if (socketLink != null) {
            // removeListener reports whether this listener was registered; the result is only
            // logged.
            if (socketLink.removeListener(this)) {
                GraylogClient.info("MhpBaseController", "remover Controller Listener");
            } else {
                GraylogClient.info("MhpBaseController", "not remover Controller Listener");
            }
        }
    }

    public void setStarted(boolean started2) {
        if (started2) {
            startTimer();
        } else {
            stopTimer();
        }
        // The flag changes after the timer call. When the timeout fires, setStarted(false) cancels
        // the task that is already running, which has no effect, and then clears the flag.
        this.started = started2;
    }

    public void setController(SocketLink controller2) {
        if (controller2 != null) {
            this.controller = controller2;
        }
    }

    public void startTimer() {
        GraylogClient.debug("MhpBaseController", "Start timer");
        this.timeoutTask = new TimerTask() {
            @Override
            public void run() {
                GraylogClient.info("MhpBaseController", "Task is running");
                // The flag is cleared before onError runs, so an onError implementation sees
                // isStarted() as false.
                TimeoutController.this.setStarted(false);
                TimeoutController.this.onError(new CommResult(ChanType.None, CommResult.ErrorCode.e_ConnNotAvailable));
            }
        };
        // Scheduled once, 30000 ms (30 s) after the call, with no repeat.
        this.timer.schedule(this.timeoutTask, 30000);
    }

    public void stopTimer() {
        GraylogClient.debug("MhpBaseController", "Stop timer");
        // Cancels only the most recently scheduled task; cancelling a task that has already run or
        // been cancelled does nothing.
        TimerTask timerTask = this.timeoutTask;
        if (timerTask != null) {
            GraylogClient.debug("TIMER", "timer canceled");
            timerTask.cancel();
        }
    }
}

/*
 * Runs a one-shot countdown for a single session on its own Timer thread. start schedules a task
 * that fires after 60000 ms, reports the timeout to the shared SessionManager and then removes the
 * session there, which in turn calls cancel on this timer.
 */
package app.permissions;

import java.util.Timer;
import java.util.TimerTask;

import app.log.GraylogClient;
import app.xmlmsg.XmlMessage;

public class SessionTimer {

    private String sessionId = "";
    private long timeoutMs = -1;
    private XmlMessage listener = null;
    TimerTask task = null;
    /**
     * Each instance owns a Timer and its background thread; cancel ends that thread, after which
     * start cannot schedule again on this instance.
     */
    Timer timer = new Timer();

    public SessionTimer(String aSessionId, long aTimeoutMs) {
        sessionId = aSessionId;
        timeoutMs = aTimeoutMs;
    }

    public void setListener(XmlMessage listener) {
        this.listener = listener;
    }

    public void start() {
        task = new TimerTask() {
            @Override
            public void run() {
                SessionManager.getInstance().onTimeout(sessionId);
                GraylogClient.debug("BTXOpenSession","Timer of session " + sessionId + " is expired");
                // Runs after onTimeout, so the failure is reported before the timer is dropped
                // from the manager and cancelled from inside its own task.
                SessionManager.getInstance().removeSession(sessionId);
            }
        };

        timer.schedule(task, 60000);
        GraylogClient.debug("BTXOpenSession","Set timer XOPEN session to 60 seconds");
    }

    /**
     * Works before start as well: with no task, only the Timer thread is ended.
     */
    public void cancel() {
        if (task != null) {
            GraylogClient.debug("TIMER", "timer canceled");
            task.cancel();
        }
        timer.cancel();
    }
}

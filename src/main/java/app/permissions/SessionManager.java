/*
 * Keeps one shared registry of running session timers keyed by session id and reports expired
 * sessions to a single response listener. createSession starts a timer and stores it. When a timer
 * fires, it calls onTimeout, which reports a session-expired failure, and then removeSession,
 * which drops and cancels that timer. onTimeout calls the listener without a null check, so
 * setListener has to come before any session can expire.
 */
package app.permissions;

import android.os.Message;

import java.util.EventListener;
import java.util.HashMap;

import app.log.GraylogClient;
import app.xmlmsg.XmlMessage;

public class SessionManager implements EventListener {

    /**
     * Volatile, so the double-checked locking in getInstance never hands out a partly built
     * instance to another thread.
     */
    private static volatile SessionManager instance = null;
    private HashMap sessions = new HashMap();
    private ResponseListener listener = null;

    private SessionManager() {
    }

    public static SessionManager getInstance() {
        if (instance == null) {
            synchronized (SessionManager.class) {
                if (instance == null) instance = new SessionManager();
            }
        }
        return instance;
    }

    public void setListener(ResponseListener aListener) {
        this.listener = aListener;
    }

    /**
     * The timer starts before it is stored, so for a short moment it runs without being in the
     * map.
     */
    public SessionTimer createSession(String sessionId, long timeoutMs, XmlMessage xmlMessage) {
        SessionTimer timer = new SessionTimer(sessionId, timeoutMs);
        timer.setListener(xmlMessage);
        timer.start();
        // A repeated id replaces the stored timer, and the earlier timer is cancelled.
        SessionTimer old;
        synchronized (sessions) {
            old = (SessionTimer) sessions.put(sessionId, timer);
        }
        if (old != null)
            old.cancel();
        Message msg = new Message();
        msg.what = 0;
        msg.obj = timer;
        return timer;
    }

    public void onTimeout(String sessionId) {
        GraylogClient.error("BTXOpenSessionMng","Timeout for session with SID= "+ sessionId);

        listener.onFailure(new CommResult(ChanType.XOpen, sessionId, CommResult.ErrorCode.e_SessionExpired));
    }

    /**
     * Returns null when no timer is stored for the id, for example when the session was already
     * removed or replaced.
     */
    public SessionTimer removeSession(String sessionId) {
        GraylogClient.debug("BTXOpenSessionMng","Remove session: "+ sessionId);

        SessionTimer ret;
        synchronized (sessions) {
            ret = (SessionTimer)sessions.remove(sessionId);
        }

        if(ret != null)
            ret.cancel();

       return ret;
    }
}

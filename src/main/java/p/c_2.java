/*
 * Client for a bound Custom Tabs service. The static a binds to the service action, optionally
 * restricted to one package. Once the service connects, e_2 wraps the binder in a c_2 and passes
 * it to its subclass. c opens a session by wrapping a CustomTabsCallback in a b.a_2.a_3 stub that
 * reposts service calls to the main thread, and e requests a warmup. A RemoteException from the
 * service becomes null or false rather than propagating.
 */
package p;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.support.customtabs.ICustomTabsService;
import android.text.TextUtils;

import androidx.browser.customtabs.CustomTabsCallback;

public abstract class c_2 {
    
    /**
     * Service proxy, component name and context, all supplied by e_2 when the service connects and
     * never reassigned.
     */
    private final ICustomTabsService a;
    private final ComponentName b;
    private final Context c;
    
    c_2(ICustomTabsService service, ComponentName componentName, Context context) {
        this.a = service;
        this.b = componentName;
        this.c = context;
    }

    /**
     * Hands the connection the application context before binding, because its onServiceConnected
     * throws if no context was set. A null or empty packageName leaves the intent implicit, so any
     * service answering the action can match.
     */
    public static boolean a(Context context, String packageName, 
                               e_2 connection) {
        connection.b(context.getApplicationContext());
        Intent intent = new Intent("android.support.customtabs.action.CustomTabsService");
        if (!TextUtils.isEmpty(packageName)) {
            intent.setPackage(packageName);
        }
        // BIND_AUTO_CREATE | BIND_WAIVE_PRIORITY
        return context.bindService(intent, connection, 33);
    }

    /**
     * Builds the stub passed to the service. When callback is null, every method returns at once
     * without posting.
     */
    private b.a_2.a_3 b(final CustomTabsCallback 
            callback) {
        return new b.a_2.a_3() {
            // Calls from the service are reposted here so that the CustomTabsCallback callbacks run
            // on the main thread.
            private Handler handler = new Handler(Looper.getMainLooper());

            public void A(final String url, final Bundle extras) {
                if (callback == null) {
                    return;
                }
                handler.post(new Runnable() {
                    public void run() {
                        callback.extraCallback(url, extras);
                    }
                });
            }

            public void I(final int navigationEvent, final Bundle extras) {
                if (callback == null) {
                    return;
                }
                handler.post(new Runnable() {
                    public void run() {
                        callback.onNavigationEvent(navigationEvent, extras);
                    }
                });
            }

            public void J(final String relationship, final Bundle extras) {
                if (callback == null) {
                    return;
                }
                handler.post(new Runnable() {
                    public void run() {
                        callback.onPostMessage(relationship, extras);
                    }
                });
            }

            public void K(final Bundle extras) {
                if (callback == null) {
                    return;
                }
                handler.post(new Runnable() {
                    public void run() {
                        callback.onMessageChannelReady(extras);
                    }
                });
            }

            // Runs on the calling thread rather than being posted, because its Bundle result must
            // be returned directly to the service.
            public Bundle h(String commandName, Bundle args) {
                if (callback == null) {
                    return null;
                }
                return callback.extraCallbackWithResult(commandName, args);
            }

            public void L(final int source, final Uri uri, final boolean online,
                          final Bundle extras) {
                if (callback == null) {
                    return;
                }
                handler.post(new Runnable() {
                    public void run() {
                        callback.onRelationshipValidationResult(source, uri, online, extras);
                    }
                });
            }
        };
    }

    /**
     * Returns null when the service refuses the session or when the remote call throws. On
     * success, the f_2 receives the service, the same stub, the component and sessionId, which may
     * be null.
     */
    private f_2 d(CustomTabsCallback callback, PendingIntent sessionId) {
        boolean success;
        f_2 sessionHandle = null;
        b.a_2.a_3 stub = b(callback);
        try {
            // With a session ID the request goes through newSessionWithExtras, with the ID in extras;
            // without one it goes through newSession.
            if (sessionId != null) {
                Bundle extras = new Bundle();
                extras.putParcelable("android.support.customtabs.extra.SESSION_ID", sessionId);
                success = a.newSessionWithExtras(stub, extras);
            } else {
                success = a.newSession(stub);
            }
            if (success) {
                sessionHandle = new f_2(this.a, stub, this.b, 
                                                  sessionId);
            }
            return sessionHandle;
        } catch (RemoteException e) {
            return null;
        }
    }

    public f_2 c(CustomTabsCallback callback) {
        // Opens a session with no session ID, taking the newSession path in d.
        return d(callback, null);
    }

    /**
     * Returns false both when the service declines the warmup and when the remote call fails.
     */
    public boolean e(long duration) {
        try {
            return this.a.warmup(duration);
        } catch (RemoteException e) {
            return false;
        }
    }
}

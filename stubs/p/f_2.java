package p;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.support.customtabs.ICustomTabsService;

/**
 * Stands in for the minified name of androidx.browser.customtabs.CustomTabsSession
 * (androidx.browser 1.8), whose constructor is not public: it holds what a session is made of.
 */
public final class f_2 {
    final ICustomTabsService service;
    final b.a_2 callback;
    final ComponentName componentName;
    final PendingIntent sessionId;

    f_2(ICustomTabsService service, b.a_2 callback, ComponentName componentName, PendingIntent sessionId) {
        this.service = service;
        this.callback = callback;
        this.componentName = componentName;
        this.sessionId = sessionId;
    }
}

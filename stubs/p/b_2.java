package p;

import android.net.Uri;
import android.os.Bundle;

import androidx.browser.customtabs.CustomTabsCallback;

/**
 * Stands in for the minified name of androidx.browser.customtabs.CustomTabsCallback
 * (androidx.browser 1.8); its minified members call the real ones.
 */
public class b_2 extends CustomTabsCallback {

    public void a(String callbackName, Bundle args) {
        extraCallback(callbackName, args);
    }

    public Bundle b(String commandName, Bundle args) {
        return extraCallbackWithResult(commandName, args);
    }

    public void c(Bundle extras) {
        onMessageChannelReady(extras);
    }

    public void d(int navigationEvent, Bundle extras) {
        onNavigationEvent(navigationEvent, extras);
    }

    public void e(String message, Bundle extras) {
        onPostMessage(message, extras);
    }

    public void f(int relation, Uri origin, boolean result, Bundle extras) {
        onRelationshipValidationResult(relation, origin, result, extras);
    }
}

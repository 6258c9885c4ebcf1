/*
 * Unlike ICustomTabsCallback.Stub, where every callback is abstract, this subclass silently drops
 * onActivityResized, onWarmupCompleted, onActivityLayout, onMinimized and onUnminimized, so
 * implementing the six minified members is enough.
 */
package b;

import android.net.Uri;
import android.os.Bundle;
import android.support.customtabs.ICustomTabsCallback;

/**
 * Stands in for the minified name of android.support.customtabs.ICustomTabsCallback
 * (androidx.browser 1.8).
 */
public interface a_2 extends ICustomTabsCallback {

    /** Stands in for ICustomTabsCallback.Stub; hands each call to its minified member. */
    abstract class a_3 extends ICustomTabsCallback.Stub implements a_2 {

        public abstract void A(String callbackName, Bundle args);

        public abstract void I(int navigationEvent, Bundle extras);

        public abstract void J(String message, Bundle extras);

        public abstract void K(Bundle extras);

        public abstract Bundle h(String commandName, Bundle args);

        public abstract void L(int relation, Uri origin, boolean result, Bundle extras);

        @Override
        public void extraCallback(String callbackName, Bundle args) {
            A(callbackName, args);
        }

        @Override
        public void onNavigationEvent(int navigationEvent, Bundle extras) {
            I(navigationEvent, extras);
        }

        @Override
        public void onPostMessage(String message, Bundle extras) {
            J(message, extras);
        }

        @Override
        public void onMessageChannelReady(Bundle extras) {
            K(extras);
        }

        @Override
        public Bundle extraCallbackWithResult(String commandName, Bundle args) {
            return h(commandName, args);
        }

        @Override
        public void onRelationshipValidationResult(int relation, Uri origin, boolean result, Bundle extras) {
            L(relation, origin, result, extras);
        }

        // Callbacks the minified interface did not have.
        @Override
        public void onActivityResized(int height, int width, Bundle extras) {
        }

        @Override
        public void onWarmupCompleted(Bundle extras) {
        }

        @Override
        public void onActivityLayout(int left, int top, int right, int bottom, int state, Bundle extras) {
        }

        @Override
        public void onMinimized(Bundle extras) {
        }

        @Override
        public void onUnminimized(Bundle extras) {
        }
    }
}

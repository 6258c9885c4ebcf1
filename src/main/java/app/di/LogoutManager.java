/*
 * Logs the user out and keeps an optional reason to show afterwards. logoutWithReason hands a
 * callback to the ListOperation, and only when that callback runs does the manager act. It clears
 * the auth session and stored preferences, applies the held ModelDispatcher to the ConsentStore,
 * tells each registered callback, stores the reason and restarts the app's launch activity in a
 * new task. The reason lives both in a field and in two preference entries, so getReason can
 * rebuild it from preferences when the field is empty; clearReason removes both copies.
 */
package app.di;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import app.dispatch.ModelDispatcher;
import app.listener.ListOperation;
import app.oauth.AccountService;
import app.prefs.Storage;
import app.settings.ConsentStore;

import java.util.List;

public class LogoutManager {
    private static final String PREF_LOGOUT_REASON_TITLE = "logout_reason_title";
    private static final String PREF_LOGOUT_REASON_MESSAGE = "logout_reason_message";

    private final AccountService auth;
    private final Storage storage;
    private final ListOperation client;
    private final ConsentStore config;
    private final List callbacks;
    private final Context context;
    private final PackageManager packageManager;
    private final String packageName;
    /**
     * Taken from the SessionHolder once at construction and applied to the config on every logout.
     */
    private final ModelDispatcher user;

    /**
     * Cached reason; null until getReason finds both preference entries or a logout stores one.
     */
    private LogoutReason reason;

    static public class LogoutReason {

        private final String message;
        private final String title;

        public String getMessage() {
            return message;
        }

        public String getTitle() {
            return title;
        }

        public LogoutReason(final String title, final String message) {
            this.title = title;
            this.message = message;
        }
    }

    public LogoutManager(Context context, AccountService auth, Storage storage, ListOperation client, ConsentStore config, List callbacks, SessionHolder holder) {
        this.auth = auth;
        this.storage = storage;
        this.client = client;
        this.config = config;
        this.callbacks = callbacks;
        this.context = context;
        this.packageManager = context.getPackageManager();
        this.packageName = context.getPackageName();
        this.user = holder.getSession();
    }


    public void clearReason() {
        storage.getPreferences().removeDefault(PREF_LOGOUT_REASON_TITLE);
        storage.getPreferences().removeDefault(PREF_LOGOUT_REASON_MESSAGE);
        reason = null;
    }

    public LogoutReason getReason() {

        // While the cache is empty the entries are looked up again on each call, and only a
        // complete pair becomes a reason; a title without a message yields null.
        if (reason == null) {
            String title = storage.getPreferences().getDefault(PREF_LOGOUT_REASON_TITLE);
            String message = storage.getPreferences().getDefault(PREF_LOGOUT_REASON_MESSAGE);

            if (title != null && message != null) {
                reason = new LogoutReason(title, message);
            }
        }

        return reason;
    }

    public void logout() {
        logoutWithReason(null);
    }

    public void logoutWithReason(final LogoutReason reason) {

        final ListOperation.ResultCallback clearCallback = new ListOperation.ResultCallback() {
            @Override
            public void onResult(List list) {
                auth.clearSession();
                storage.getPreferences().clearDefault();
                // The outer field is named explicitly because the parameter called reason shadows
                // it; it is cleared here and set again below only when a reason was given.
                LogoutManager.this.reason = null;

                config.applyModel(user);

                // Each registered callback must be an AppCallbacks; another type throws
                // ClassCastException and stops the remaining steps.
                for (Object callback : callbacks) {
                    ((app.state.AppCallbacks) callback).onLogout();
                }

                // Written after clearDefault, so whatever that call removes cannot include the new
                // reason.
                if (reason != null) {
                    LogoutManager.this.reason = reason;
                    storage.getPreferences().putDefault(PREF_LOGOUT_REASON_TITLE, reason.getTitle());
                    storage.getPreferences().putDefault(PREF_LOGOUT_REASON_MESSAGE, reason.getMessage());
                }

                // makeRestartActivityTask builds an intent that relaunches the launch activity as
                // the root of a new task, clearing the existing one.
                final Intent intent = Intent.makeRestartActivityTask(packageManager.getLaunchIntentForPackage(packageName).getComponent());
                context.startActivity(intent);
            }
        };

        // Nothing is cleared until ListOperation runs the callback, so logout's effects happen
        // whenever it calls back.
        client.perform(clearCallback);
    }

}

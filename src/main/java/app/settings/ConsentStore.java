package app.settings;

import app.dispatch.ModelDispatcher;
import app.net.AppCategory;
import app.notification.NotificationConfig;

/**
 * What the host app tells the vendor kit about itself: the texts of its entry, its version, and
 * the account service it signs in to. An app that has no account service of its own keeps the
 * defaults: the vendor cloud as base URL, no client or scope, and no debug key.
 */
public interface ConsentStore {

    String getTitle();

    String getSubtitle();

    String getDescription();

    String getDetail();

    String getHeader();

    String getBody();

    String getFooter();

    AppCategory getCategory();

    boolean isEnabled();

    NotificationConfig getNotificationConfig();

    void applyModel(ModelDispatcher dispatcher);

    int getVersionCode();

    String getVersionName();

    default String appName() {
        return getTitle();
    }

    default String versionName() {
        return getVersionName();
    }

    default int versionCode() {
        return getVersionCode();
    }

    default String getVersion() {
        return getVersionName();
    }

    default String getBaseUrl() {
        return "https://cloud.vendor.example";
    }

    default String getAppId() {
        return "";
    }

    default String getClientId() {
        return getAppId();
    }

    default String getClientSecret() {
        return "";
    }

    default String getRedirectUri() {
        return "";
    }

    default String getScope() {
        return "";
    }

    default boolean isDebugMode() {
        return false;
    }

    default String getDebugKey() {
        return null;
    }

    /**
     * Network security configuration resource for the account service host; 0 when none.
     */
    default int getResId() {
        return 0;
    }
}

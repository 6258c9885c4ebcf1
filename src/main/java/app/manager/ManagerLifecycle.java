/*
 * Create and destroy hooks, implemented by CallNotificationManager beside BaseManager.
 */
package app.manager;

public interface ManagerLifecycle {
    void onCreate();

    void onDestroy();
}

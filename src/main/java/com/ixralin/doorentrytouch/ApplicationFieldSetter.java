/*
 * Writes a Dagger dispatching injector into the application's serviceConfig field, overwriting any
 * earlier value, including with null.
 */
package com.ixralin.doorentrytouch;

import dagger.android.DispatchingAndroidInjector;

public abstract class ApplicationFieldSetter {
    public static void setApplicationField(VctApplication application, DispatchingAndroidInjector serviceConfig) {
        application.serviceConfig = serviceConfig;
    }
}

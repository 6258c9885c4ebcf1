package com.ixralin.doorentrytouch;

import core.ServiceConfig;

public abstract class ApplicationFieldSetter {
    /**
     * Overwrites any earlier serviceConfig without a check. A null serviceConfig is stored as
     * null; a null application throws NullPointerException.
     */
    public static void setApplicationField(VctApplication application, ServiceConfig serviceConfig) {
        application.serviceConfig = serviceConfig;
    }
}

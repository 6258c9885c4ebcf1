package com.ixralin.doorentrytouch.util;

import android.annotation.SuppressLint;
import android.content.Context;

import java.lang.reflect.Method;

import app.log.GraylogClient;

public abstract class SystemPropertiesProxy {

    /**
     * Get the value for the given key.
     *
     * @return an empty string if the lookup fails
     * @throws IllegalArgumentException
     *         if the lookup rejects the key
     */
    @SuppressLint("PrivateApi")
    public static String getSystemProperty(Context ctx, String key) {
        String ret;
        try {
            Class SystemProperties = ctx.getClassLoader().loadClass("android.os.SystemProperties");

            //Parameters Types
            @SuppressWarnings("rawtypes") Class[] paramTypes = { String.class };
            @SuppressWarnings("unchecked") Method get = SystemProperties.getMethod("get", paramTypes);

            //Parameters
            Object[] params = { new String(key) };
            ret = (String) get.invoke(SystemProperties, params);
        } catch(IllegalArgumentException iAE) {
            throw iAE;
        } catch(Exception e) {
            GraylogClient.error("SystemPropertiesProxy", "get(): Got Exception: " + e);
            ret ="";
        }
        return ret;
    }
}

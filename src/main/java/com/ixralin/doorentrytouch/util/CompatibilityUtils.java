/*
 * Stateless static helpers for platform checks. Each one queries a system service, Build constants
 * or a linphone Core and returns a plain result. Several also log what they found through
 * GraylogClient. The methods share no state and can be called in any order.
 */
package com.ixralin.doorentrytouch.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.PowerManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import org.linphone.core.AudioDevice;
import org.linphone.core.Core;

import app.log.GraylogClient;

public abstract class CompatibilityUtils {

    /**
     * Returns true, after logging a warning under TAG, when the app is not exempt from battery
     * optimizations. Returns false when the user has exempted it.
     */
    public static boolean checkBatteryOptimization(Context ctx, String TAG) {
        String packageName = ctx.getPackageName();
        PowerManager pm = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);

        boolean isOptimized = !pm.isIgnoringBatteryOptimizations(packageName);

        if(isOptimized) {
            GraylogClient.warn(TAG,"Optimization battery enabled!!!");
            return true;

        }

        return false;

    }


    /**
     * Logs the manufacturer, device and model on every call. Returns true only when the model
     * exactly equals one of the two listed strings.
     */
    public static boolean isUnsupportedDevice(){

        String manufacturer = Build.MANUFACTURER;
        String device = Build.DEVICE;
        String model = Build.MODEL;

        GraylogClient.warn("VctCompatibility","Running on: "+
                " manufacturer: "+ manufacturer +
                " device: "+ device+
                " model: "+model);

        if (model.equals("GT-I9505") || model.equals("GT-I9301I")){
            return true;
        }else{
            return false;
        }

    }

    /**
     * Scans in the order Core reports its devices and returns the first one of the requested type.
     * Returns null when none matches, so callers must check for null.
     */
    public static AudioDevice findAudioDevice(Core mCore, AudioDevice.Type type) {
        final AudioDevice[] devices = mCore.getAudioDevices();
        for (int i = 0; i < devices.length; i++) {
            if (devices[i].getType() == type) {
                return devices[i];
            }
        }
        return null;
    }

    /**
     * Returns false below Android N, where getRestrictBackgroundStatus does not exist, and also
     * when the call throws. Any status other than whitelisted or disabled means the restriction is
     * enabled, and the method then returns true.
     */
    public static boolean checkBackgroundDataRestricted(Context context, String TAG) {

        int bgDataStatus = 0;
        ConnectivityManager cm;

        boolean restrictedDataMode = false;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return restrictedDataMode;
        }

        cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        try {

            bgDataStatus = cm.getRestrictBackgroundStatus();

            /*
             * RESTRICT_BACKGROUND_STATUS_DISABLED:
             * Background data usage is allowed for this application.
             *
             * https://developer.android.com/reference/android/net/ConnectivityManager.html#RESTRICT_BACKGROUND_STATUS_DISABLED
             */

            /*
             * RESTRICT_BACKGROUND_STATUS_WHITELISTED:
             * This application is in the background data whitelist.
             *
             * https://developer.android.com/reference/android/net/ConnectivityManager.html#RESTRICT_BACKGROUND_STATUS_WHITELISTED
             */
            if (bgDataStatus != ConnectivityManager.RESTRICT_BACKGROUND_STATUS_WHITELISTED &&
                    bgDataStatus != ConnectivityManager.RESTRICT_BACKGROUND_STATUS_DISABLED) {

                GraylogClient.warn(TAG, "App is under Background Data Restriction!!! - " + bgDataStatus);

                restrictedDataMode = true;
            } else {
                GraylogClient.debug(TAG, "App is in Background Data whitelist - " + bgDataStatus);
            }

        } catch (Exception e) {
            GraylogClient.error("VctCompatibility", e.toString());
        }

        return restrictedDataMode;
    }

    /**
     * Sets LinkMovementMethod so that anchors in the HTML respond to taps. On N and later it
     * passes FROM_HTML_MODE_LEGACY, which parses like the single-argument fromHtml used on older
     * versions.
     */
    public static void setHtmlText(TextView textView, String html){
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            textView.setText(Html.fromHtml(html,Html.FROM_HTML_MODE_LEGACY));
        }else{
            textView.setText(Html.fromHtml(html));
        }

    }
}

/*
 * Builds a user-agent string from the app name and version values in ConsentStore plus Android
 * release, manufacturer and model, shaped as ExampleClient(name/vVersionName/versionCode)
 * Android(release/manufacturer/model).
 */
package app.device;

import app.settings.ConsentStore;

import android.os.Build;

public abstract class UserAgent {
  public static String userAgent(ConsentStore pStore) {
    StringBuilder result = new StringBuilder();
    result.append("ExampleClient(")
        .append(pStore.appName()).append("/v")
        .append(pStore.versionName()).append("/")
        .append(pStore.versionCode())
        .append(") ")
        .append("Android(")
        .append(Build.VERSION.RELEASE)
        .append("/").append(Build.MANUFACTURER)
        .append("/").append(Build.MODEL)
        .append(")");
    return result.toString();
  }
}

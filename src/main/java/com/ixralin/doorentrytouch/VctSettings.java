/*
 * Settings screen that hosts SettingsFragment, and through static methods the app-wide store of
 * preferences: getters and setters over the default SharedPreferences, with build flags read from
 * string resources. Some getters do more. They open a PlantDataSource to resolve the current
 * plant, gateway or user, map stored symbolic keys to portal and SIP hosts, or generate and cache
 * values such as the installation id and Wi-Fi MAC address on first use. Three static booleans
 * hold process-wide state that other classes write directly. init fills missing defaults each time
 * the screen is created.
 */
package com.ixralin.doorentrytouch;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MenuItem;

import app.database.PlantDataSource;
import app.log.GraylogClient;
import app.network.NetworkUtils;

import com.ixralin.doorentrytouch.activities.VctDrawerActivity;
import com.ixralin.doorentrytouch.util.CompatibilityUtils;
import com.ixralin.feedbackcenter.ProductType;
import com.ixralin.feedbackcenter.ProductWithCount;
import com.ixralin.myhomeplay.database.MhpGateway;
import com.ixralin.myhomeplay.database.MhpPlant;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;
import java.util.UUID;

import settings.SettingsFragment;

public class VctSettings extends VctDrawerActivity
{
    public static boolean sessionActive;
    public static boolean pendingSync;
    /**
     * These are plain statics without synchronization. isForeground is written by the
     * application's lifecycle callbacks.
     */
    public static boolean isForeground;
    
    /**
     * Reports one product entry whose second value is the last update time in seconds. For
     * example, 1700000000123 ms becomes 1700000000 by integer division, which Math.round leaves
     * unchanged. If the package lookup fails, the value stays 1.
     */
    public static Collection getFeedbackEvents(final Context context) {
        long n = 1L;
        try {
            n = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime;
            n = Math.round(n / 1000L);
        }
        catch (Exception ex) {
            GraylogClient.error("VctSettings", ex.toString());
        }
        final ArrayList<ProductWithCount> events = new ArrayList<ProductWithCount>();
        events.add(new ProductWithCount(ProductType.TelroDorMHT, n));
        return events;
    }
    
    public static String getAppVersion(final Context context) {
        // A null context and a missing package both yield "Unknown".
        if (context == null) {
            return "Unknown";
        }
        try {
            final PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String s = packageInfo.versionName;
            // A " + " suffix is cut and replaced by "b", so "2.4.0 + 17" becomes "2.4.0b".
            if (s.contains(" + ")) {
                s = s.substring(0, s.indexOf(" + ")) + "b";
            }
            // Version codes above 1048576 get their hex form appended. For example, 1048577 gives
            // "-100001".
            if (packageInfo.versionCode > 1048576) {
                s = s + "-" + String.format("%x", packageInfo.versionCode);
            }
            return s;
        }
        catch (PackageManager.NameNotFoundException ex) {
            return "Unknown";
        }
    }
    
    /**
     * A true flag forces the en_US document. Otherwise the default locale string is used, so de_DE
     * gives a path ending in mht_gdpr_contract_agreement_de_DE.
     */
    public static String getContractAgreementUrl(final Context context, final boolean b) {
        return getPortalAddress(context) + "/eliot/legacy/mht_gdpr_contract_agreement_" + (b ? "en_US" : Locale.getDefault().toString());
    }
    
    public static String getContractAgreementPdfUrl(final Context context, final boolean b) {
        return getPortalAddress(context) + "/eliot/legacy/mht_gdpr_contract_agreement_" + (b ? "en_US" : Locale.getDefault().toString()) + ".pdf";
    }
    
    /**
     * Returns null when no current plant is stored or it no longer exists. Otherwise it returns
     * what findGatewayWithDefaultMode yields for the plant's cid.
     */
    public static MhpGateway getCurrentGateway(final Context context) {
        final MhpPlant currentPlant = getCurrentPlant(context);
        MhpGateway findGatewayWithDefaultMode;
        if (currentPlant == null) {
            findGatewayWithDefaultMode = null;
        }
        else {
            final PlantDataSource plantDataSource = new PlantDataSource(context);
            plantDataSource.open();
            findGatewayWithDefaultMode = plantDataSource.findGatewayWithDefaultMode(currentPlant.getCid());
            plantDataSource.close();
        }
        return findGatewayWithDefaultMode;
    }
    
    public static String getCurrentModality(final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("prefs_current_modality", "");
    }
    
    public static MhpPlant getCurrentPlant(final Context context) {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        final PlantDataSource plantDataSource = new PlantDataSource(context);
        // A value of -1 marks no current plant. Any index of 0 or above is looked up in the
        // database.
        final long long1 = sharedPreferences.getLong("prefs_current_plantdbidx", -1L);
        MhpPlant plant = null;
        if (long1 >= 0L) {
            plantDataSource.open();
            plant = plantDataSource.findPlant(long1);
            plantDataSource.close();
            // Drop a stored index whose plant no longer exists
            if (plant == null) {
                sharedPreferences.edit().remove("prefs_current_plantdbidx").apply();
            }
        }
        return plant;
    }
    
    public static long getFirmwareCheckInterval(final Context context) {
        // The default of 259200000 ms is 72 hours. A stored value that is not a whole number makes
        // parseLong throw NumberFormatException.
        return Long.parseLong(PreferenceManager.getDefaultSharedPreferences(context).getString("firmware_check", "259200000"));
    }

    public static String getGcmToken(final Context context) {
        // Returns an empty string when no token is stored.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("prefs_gcm_token", "");
    }

    /**
     * Returns -1 when no token has been stored. setGcmToken writes this value together with the
     * token.
     */
    public static int getGcmTokenPortalId(final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("prefs_gcm_token_portalid", -1);
    }

    public static String getInstallationId(final Context context) {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String installationId = sharedPreferences.getString("installation_id", "");
        // Generate and persist an id on first use
        if (TextUtils.isEmpty(installationId)) {
            final SharedPreferences.Editor editor = sharedPreferences.edit();
            installationId = UUID.randomUUID().toString();
            editor.putString("installation_id", installationId);
            editor.apply();
        }
        return installationId;
    }

    public static long getLastFirmwareCheck(final Context context) {
        // A value of 0 means no check has been recorded yet.
        return PreferenceManager.getDefaultSharedPreferences(context).getLong("pref_last_firmware_check", 0L);
    }
    
    public static int getLogLevel(final Context context) {
        // Returns 2 when no level is stored. The application passes the result to GraylogClient at
        // startup.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("log_level", 2);
    }
    
    public static Boolean getDordatixMenuEnabled(final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_dordatix_menu", true);
    }
    
    /**
     * The stored value is a symbolic key. Any other value resolves to the default address.
     */
    public static String getPortalAddress(final Context context) {
        // The fallback is the key held in the defaultPortal resource, which is then mapped like
        // any stored key.
        final String string = PreferenceManager.getDefaultSharedPreferences(context).getString("prefs_portal_address", context.getResources().getString(AppResourceIds.defaultPortal));
        String s = "";
        switch (string) {
            default: {
                s = "https://portal.vendor.example";
                break;
            }
            case "PORTAL_UNSTABLE": {
                return "https://unstable.portal.vendor.example";
            }
            case "PORTAL_STAGING": {
                return "https://staging.portal.vendor.example";
            }
            case "PORTAL_STABLE": {
                return "https://stable.portal.vendor.example";
            }
        }
        return s;
    }
    
    public static int getPortalPort(final Context context) {
        // Returns 443 when unset. The application copies this into SocketLinkManager at startup.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("prefs_portal_port", 443);
    }
    
    public static String getPrivacyAgreementPdfUrl(final Context context, final boolean b) {
        // Uses the same locale rule as the contract agreement URLs.
        return getPortalAddress(context) + "/eliot/legacy/mht_gdpr_privacy_agreement_" + (b ? "en_US" : Locale.getDefault().toString()) + ".pdf";
    }
    
    /**
     * Any exception while reading the user yields false. The source is closed either way.
     */
    public static boolean isPrivacyAccepted(final Context context) {
        final PlantDataSource plantDataSource = new PlantDataSource(context);
        plantDataSource.open();
        boolean verified;
        try {
            verified = plantDataSource.getUser().getVerified();
        }
        catch (Exception ex) {
            verified = false;
        }
        plantDataSource.close();
        return verified;
    }
    
    public static String getRingtoneUri(final Context context) {
        // Falls back to the system default ringtone URI until setRingtone stores one.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("sipringtone", Settings.System.DEFAULT_RINGTONE_URI.toString());
    }
    
    public static String getSipServer(final Context context) {
        // The stored keys FLEXI_STAGING and FLEXI_CLOUD select the staging and cloud hosts. Every
        // other value, including a resource default that matches neither, selects the main SIP
        // host.
        final String string = PreferenceManager.getDefaultSharedPreferences(context).getString("server_remote", context.getResources().getString(AppResourceIds.defaultSipServer));
        switch (string) {
            default: {
                return "sipserver.vendor.example";
            }
            case "FLEXI_STAGING": {
                return "sipstaging.vendor.example";
            }
            case "FLEXI_CLOUD": {
                return "cloud.vendor.example";
            }
        }
    }
    
    /**
     * Always false, so init always removes start_at_boot when it is present.
     */
    public static boolean isStartAtBootSupported(final Context context) {
        return false;
    }
    
    public static boolean useGatewayDomain(final Context context) {
        // Like the three switches below, this defaults to true when nothing is stored.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("use_gwid_as_domain", true);
    }
    
    /**
     * The three switches below choose the SIP account and address: the gateway's own address and
     * domain for the local target, and the portal SIP account for the local and remote targets.
     */
    public static boolean useGatewayAddress(final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("use_gateway_address", true);
    }
    
    public static boolean useLocalPortalAccount(final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("use_local_portal_account", true);
    }
    
    public static boolean useRemotePortalAccount(final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("use_remote_portal_account", true);
    }
    
    /**
     * Returns the stored user's notified flag, or false if reading it throws. getAnalytics uses it
     * to set collection.
     */
    public static Boolean isUserActive(final Context context) {
        final PlantDataSource plantDataSource = new PlantDataSource(context);
        plantDataSource.open();
        boolean notified;
        try {
            notified = plantDataSource.getUser().getNotified();
        }
        catch (Exception ex) {
            notified = false;
        }
        plantDataSource.close();
        return notified;
    }
    
    public static boolean isUserManualShown(final Context context) {
        // This method and the next two invert their stored flag, so they return true while the
        // flag is unset or false.
        return !PreferenceManager.getDefaultSharedPreferences(context).getBoolean("user_manual", false);
    }
    
    public static boolean isUserManualRmShown(final Context context) {
        return !PreferenceManager.getDefaultSharedPreferences(context).getBoolean("user_manual_rm", false);
    }
    
    public static boolean isServerManualShown(final Context context) {
        return !PreferenceManager.getDefaultSharedPreferences(context).getBoolean("server_manual", false);
    }
    
    public static boolean isDebugBuild(final Context context) {
        // The resource string must equal "true" exactly, so "TRUE" or " true" count as false.
        return context.getString(AppResourceIds.debugBuild).equals("true");
    }
    
    public static boolean isTestBuild(final Context context) {
        return context.getString(AppResourceIds.testBuild).equals("true");
    }
    
    public static boolean isStandardBuild(final Context context) {
        // True only when neither the debug nor the test resource reads "true".
        return !isDebugBuild(context) && !isTestBuild(context);
    }
    
    public static void clearCurrentPlant(final Context context) {
        // After this, getCurrentPlant and getCurrentGateway return null until setCurrentPlantId
        // runs again.
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove("prefs_current_plantdbidx").apply();
    }
    
    public static void clearPortalEmailRegId(final Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove("prefs_portal_email_regid").apply();
    }
    
    public static void clearGcmToken(final Context context) {
        // Removes the token, its portal id and the gservices flag through three separate applies.
        final SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        defaultSharedPreferences.edit().remove("prefs_gcm_token").apply();
        defaultSharedPreferences.edit().remove("prefs_gcm_token_portalid").apply();
        defaultSharedPreferences.edit().remove("prefs_gservices_present").apply();
    }
    
    public static void setBackgroundDataOpt(final Context context, final Boolean b) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_background_data_opt", (boolean)b).apply();
    }
    
    public static void setBatteryOpt(final Context context, final Boolean b) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_battery_opt", (boolean)b).apply();
    }
    
    public static void setCurrentModality(final Context context, final String s) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("prefs_current_modality", s).apply();
    }
    
    public static void setCurrentPlantId(final Context context, final MhpPlant mhpPlant) {
        // Stores the plant's db index, which getCurrentPlant reads back.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("prefs_current_plantdbidx", mhpPlant.getDbIdx()).apply();
    }
    
    /**
     * The server default is committed at once. The portal defaults, which store the portal key
     * and port, and the start_at_boot removal go out in the second synchronous commit.
     */
    public static void init(final Context context) {
        final SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor edit = defaultSharedPreferences.edit();
        // An empty stored server counts as missing and is replaced.
        if (defaultSharedPreferences.getString("server", "").equals("")) {
            edit.putString("server", "127.0.0.1");
            edit.commit();
        }
        // An empty portal key gets the resource default, and the port is rewritten with its
        // current stored value, or 443.
        if (defaultSharedPreferences.getString("prefs_portal_address", "").equals("")) {
            edit.putString("prefs_portal_address", context.getResources().getString(AppResourceIds.defaultPortal));
            edit.putInt("prefs_portal_port", getPortalPort(context));
        }
        if (defaultSharedPreferences.contains("start_at_boot") && !isStartAtBootSupported(context)) {
            edit.remove("start_at_boot");
        }
        edit.commit();
    }
    
    public static void setPortalEmailRegId(final Context context, final int n) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("prefs_portal_email_regid", n).apply();
    }
    
    public static void setGcmToken(final Context context, final String s, final int n) {
        final SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        defaultSharedPreferences.edit().putString("prefs_gcm_token", s).apply();
        // The token and its portal id are written together here and removed together by
        // clearGcmToken.
        defaultSharedPreferences.edit().putInt("prefs_gcm_token_portalid", n).apply();
    }

    public static void setLastFirmwareCheck(final Context context, final long n) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("pref_last_firmware_check", n).apply();
    }
    
    public static void setDordatixMenuEnabled(final Context context, final Boolean b) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_dordatix_menu", (boolean)b).apply();
    }
    
    public static void setRingtone(final Context context, final String s) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("sipringtone", s).apply();
    }
    
    public static Boolean getBackgroundDataOpt(final Context context) {
        // Returns false until setBackgroundDataOpt stores a value.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_background_data_opt", false);
    }
    
    public static Boolean getBatteryOpt(final Context context) {
        // Until setBatteryOpt stores a value, the result follows the inverted live check from
        // CompatibilityUtils.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_battery_opt", !CompatibilityUtils.checkBatteryOptimization(context, "VctSettings"));
    }
    
    public static int getPortalEmailRegId(final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("prefs_portal_email_regid", -1);
    }
    
    /**
     * The first call caches the raw address from NetworkUtils. Every call returns it upper-cased
     * with colons removed, so "a1:b2" becomes "A1B2".
     */
    public static String getWifiMacAddress(final Context context) {
        final SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        final String string = defaultSharedPreferences.getString("wifi_mac_address", (String)null);
        String upperCase;
        if (string != null) {
            upperCase = string.toUpperCase().replace(":", "");
        }
        else {
            final String myWifiMacAddress2 = NetworkUtils.getMyWifiMacAddress2(context);
            defaultSharedPreferences.edit().putString("wifi_mac_address", myWifiMacAddress2).apply();
            upperCase = myWifiMacAddress2.toUpperCase().replace(":", "");
        }
        return upperCase;
    }
    
    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.getFragmentManager().beginTransaction().replace(ViewIds.settingsContainer, new SettingsFragment()).commit();
        // Runs on each creation of the screen, filling any defaults that are still missing.
        init((Context)this);
    }
    
    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            default: {
                return super.onOptionsItemSelected(menuItem);
            }
            case android.R.id.home: {
                // The toolbar home button acts like Back.
                this.onBackPressed();
                return true;
            }
        }
    }
}

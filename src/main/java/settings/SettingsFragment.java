package settings;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;

import com.ixralin.doorentrytouch.R;
import com.ixralin.doorentrytouch.VctSettings;

import app.log.GraylogClient;

/**
 * Developer settings shown by VctSettings: portal environment, SIP server and account, log level
 * and firmware check interval, all kept in the default shared preferences that VctSettings reads.
 */
public class SettingsFragment extends PreferenceFragment
{
    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.addPreferencesFromResource(R.xml.vct_settings);
        // The log level is kept as the int that VctSettings.getLogLevel reads, and applied at once.
        ListPreference logLevel = (ListPreference) this.findPreference("log_level");
        logLevel.setValue(String.valueOf(VctSettings.getLogLevel(getActivity())));
        logLevel.setOnPreferenceChangeListener((preference, value) -> {
            int level = Integer.parseInt((String) value);
            preference.getSharedPreferences().edit().putInt("log_level", level).apply();
            GraylogClient.setLogLevel(level);
            return true;
        });
    }
}

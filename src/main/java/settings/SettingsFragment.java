package settings;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.ixralin.doorentrytouch.R;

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
    }
}

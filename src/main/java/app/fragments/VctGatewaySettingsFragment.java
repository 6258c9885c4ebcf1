/*
 * Builds the gateway settings menu: buttons open the gateway update, sub-settings and
 * authorizations fragments through the drawer activity, and a ringtone button launches the system
 * ringtone picker. A warning header is shown whenever the battery optimization check or the
 * background data check reports true.
 */
package app.fragments;

import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.base.BaseFragment;
import app.log.GraylogClient;

import com.ixralin.doorentrytouch.LayoutIds;
import com.ixralin.doorentrytouch.StringIds;
import com.ixralin.doorentrytouch.ViewIds;
import com.ixralin.doorentrytouch.VctSettings;
import com.ixralin.doorentrytouch.activities.VctDrawerActivity;
import com.ixralin.doorentrytouch.util.CompatibilityUtils;

/**
* Gateway settings Fragment
* ---------------------------------------------------------------------------------------------
*/

public class VctGatewaySettingsFragment extends BaseFragment {
    private VctDrawerActivity drawerActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GraylogClient.info(getLogTag(), "onCreateView");
        View rootView = inflater.inflate(LayoutIds.fragmentGatewaySettings, container, false);

        // Unlike the federation screens, this fragment enables the drawer and uses standard back
        // handling.
        setDrawerEnabled(true);

        drawerActivity = (VctDrawerActivity) getHostActivity();
        drawerActivity.setTitle(getResources().getString(StringIds.gatewaySettingsTitle));
        drawerActivity.showBackButton();
        setBackType(BackType.standard);

        rootView.findViewById(ViewIds.gatewayUpdateButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment = new GwUpdateFragment();
                drawerActivity.showFragment2(fragment);
            }
        });

        rootView.findViewById(ViewIds.subSettingsButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment = new SubSettingsFragment();
                drawerActivity.showFragment2(fragment);
            }
        });

        rootView.findViewById(ViewIds.ringtoneButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker starts with the saved ringtone preselected and offers both the silent
                // and the default entries.
                Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                // If reading or parsing the saved ringtone URI throws, the error is logged and the
                // picker still opens, without these extras.
                try {
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
                            Uri.parse(VctSettings.getRingtoneUri(getHostActivity())));
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
                } catch (Exception e) {
                    GraylogClient.error(getLogTag(), e.toString());
                }
                // Started from the host activity rather than the fragment, so the picker's result
                // is delivered to the activity's onActivityResult with request code 5.
                getActivity().startActivityForResult(intent, 5);
            }
        });

        View settingsHeader = rootView.findViewById(ViewIds.settingsWarningHeader);
        // The || short-circuits: when the battery check returns true, the background data check is
        // never called.
        if (CompatibilityUtils.checkBatteryOptimization(getHostActivity(), getLogTag()) ||
                CompatibilityUtils.checkBackgroundDataRestricted(getHostActivity(), getLogTag())) {
            settingsHeader.setVisibility(View.VISIBLE);
        } else {
            settingsHeader.setVisibility(View.GONE);
        }

        rootView.findViewById(ViewIds.authorizationsButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each navigation button builds a new fragment instance on every click and hands
                // it to showFragment2.
                Fragment fragment = new AuthorizationsFragment();

                drawerActivity.showFragment2(fragment);
            }
        });

        return rootView;
    }

    @Override
    public String getLogTag() {
        return "VctGatewaySettingsFragment";
    }

}

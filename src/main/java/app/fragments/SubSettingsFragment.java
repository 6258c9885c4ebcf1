/*
 * Builds the further-settings screen from its layout and sets up the host's chrome: the drawer is
 * enabled, the back button is shown, and back handling is set to the standard kind.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixralin.doorentrytouch.R;
import com.ixralin.doorentrytouch.activities.VctDrawerActivity;

import app.base.BaseFragment;

/**
 * Further gateway settings, opened from the gateway settings screen and left with back.
 */
public class SubSettingsFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vct_sub_settings, container, false);
        // The host is cast to VctDrawerActivity on the next line, so hosting this fragment in any
        // other activity throws ClassCastException.
        setDrawerEnabled(true);
        ((VctDrawerActivity) getHostActivity()).showBackButton();
        setBackType(BackType.standard);
        return view;
    }

    @Override
    public String getLogTag() {
        return "VctSubSettingsFragment";
    }
}

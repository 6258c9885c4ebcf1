/*
 * Builds the view of the first Dordatix page and drives the host activity's page switching by page
 * name.
 */
package dordatix;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixralin.doorentrytouch.R;
import com.ixralin.doorentrytouch.activities.VctDordatixActivity;

import app.base.BaseFragment;

/**
 * First Dordatix page: next opens the second page, confirm goes back to the homepage.
 */
public class Dordatix10Fragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vct_dordatix_10, container, false);
        // The cast assumes the host is a VctDordatixActivity, and any other host throws
        // ClassCastException on tap. The page is chosen by the string "Dordatix20".
        view.findViewById(R.id.bNext).setOnClickListener(v -> ((VctDordatixActivity) getHostActivity()).loadPage("Dordatix20"));
        // goToHome is inherited from BaseFragment and receives the host activity.
        view.findViewById(R.id.bConfirm).setOnClickListener(v -> goToHome(getHostActivity()));
        return view;
    }

    @Override
    public String getLogTag() {
        return "VctDordatix10Fragment";
    }
}

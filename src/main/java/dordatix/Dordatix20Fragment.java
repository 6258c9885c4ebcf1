/*
 * Builds the view of the second Dordatix page. Its buttons act on the host activity's back stack
 * or return to the homepage.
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
 * Second Dordatix page: previous returns to the first page, confirm goes back to the homepage.
 */
public class Dordatix20Fragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vct_dordatix_20, container, false);
        // Previous calls the host's popBackStack instead of loading a page by name as next does on
        // the first page. The cast assumes the host is a VctDordatixActivity.
        view.findViewById(R.id.bPrevious).setOnClickListener(v -> ((VctDordatixActivity) getHostActivity()).popBackStack());
        view.findViewById(R.id.bConfirm).setOnClickListener(v -> goToHome(getHostActivity()));
        return view;
    }

    @Override
    public String getLogTag() {
        return "VctDordatix20Fragment";
    }
}

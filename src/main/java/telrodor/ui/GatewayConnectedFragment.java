/*
 * Shows the confirmation screen after association; pressing confirm sets the shared
 * VctSettings.pendingSync flag and returns to home. Back is disabled, leaving confirm as the
 * screen's own way forward.
 */
package telrodor.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixralin.doorentrytouch.R;
import com.ixralin.doorentrytouch.VctSettings;

import app.base.BaseFragment;

/**
 * Shown when the association procedure is done.
 */
public class GatewayConnectedFragment extends BaseFragment {
    private String tag = "VctGatewayConnectedFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vct_connected_gateway, container, false);

        setPaddingEnabled(true);
        uppercaseTitle(view);
        view.findViewById(R.id.bConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flag set before navigating, so it is already true when the home screen comes up.
                VctSettings.pendingSync = true;
                goToHome(getHostActivity());
            }
        });
        // A focusable root view that takes focus receives key events itself, not a child view.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        setBackType(BackType.disabled);
        return view;
    }

    @Override
    public String getLogTag() {
        return tag;
    }

}

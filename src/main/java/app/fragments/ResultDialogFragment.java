/*
 * Yes/no screen for deleting the federation that reports the choice to its target fragment. It
 * calls the target's onActivityResult directly with the target request code, RESULT_OK for confirm
 * and RESULT_CANCELED for back, then navigates back. A target fragment must be set, as
 * FederatedFragment does through showFragmentWithTarget, before either button is used.
 */
package app.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixralin.doorentrytouch.AppResourceIds;
import com.ixralin.doorentrytouch.ViewIds;
import com.ixralin.doorentrytouch.activities.VctDrawerActivity;

import app.dialogs.VctImageActionFragment;

public class ResultDialogFragment extends VctImageActionFragment {

    VctDrawerActivity drawerActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The second text is null.
        setTexts(getString(AppResourceIds.federationTitle), null, getString(AppResourceIds.deleteFederationAction));
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        drawerActivity = (VctDrawerActivity) getHostActivity();
        applyTopPadding(rootView, false);
        drawerActivity.showBackButton();
        setBackType(BackType.standard);
        rootView.findViewById(ViewIds.backButton).setVisibility(View.VISIBLE);

        rootView.findViewById(ViewIds.confirmButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The result is delivered before navigating back. FederatedFragment only stores it
                // here and acts on it in its onResume.
                ResultDialogFragment.this.getTargetFragment().onActivityResult(ResultDialogFragment.this.getTargetRequestCode(), Activity.RESULT_OK, null);
                drawerActivity.onBackPressed();
            }
        });
        rootView.findViewById(ViewIds.backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ResultDialogFragment.this.getTargetFragment().onActivityResult(ResultDialogFragment.this.getTargetRequestCode(), Activity.RESULT_CANCELED, null);
                drawerActivity.onBackPressed();
            }
        });
        return rootView;
    }

}

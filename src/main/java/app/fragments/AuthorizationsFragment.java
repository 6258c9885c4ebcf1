/*
 * Shows two authorization checks, battery optimization and restricted background data, and lets
 * the user act on whichever still needs attention. onCreateView inflates the layout, sets the
 * title and standard back behavior, and caches the two rows and their status icons. onResume reads
 * those cached views, so the view must exist before it runs. For each check, onResume either shows
 * the row with an action-needed icon and a click that starts the matching exemption request, or
 * hides the row and shows the ok icon.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.base.BaseFragment;

import com.ixralin.doorentrytouch.DrawableIds;
import com.ixralin.doorentrytouch.LayoutIds;
import com.ixralin.doorentrytouch.StringIds;
import com.ixralin.doorentrytouch.ViewIds;
import com.ixralin.doorentrytouch.activities.VctDrawerActivity;
import com.ixralin.doorentrytouch.util.CompatibilityUtils;

import app.log.GraylogClient;

/**
 * Fragment showing the battery optimization and background data authorizations,
 * letting the user request the missing ones.
 */
public class AuthorizationsFragment extends BaseFragment {

    //the Activity that holds the View that the Fragment shows
    private VctDrawerActivity activity;

    /*
     * View elements
     */
    private ImageView firstStatusIcon;
    /**
     * The first row and icon belong to the battery optimization check, the second to the
     * background data check.
     */
    private ImageView secondStatusIcon;
    private View firstRow;
    private View secondRow;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        GraylogClient.debug("VctAuthorizationsFragment", "onCreateView");

        View view = inflater.inflate(LayoutIds.authorizationsFragment, container, false);
        applyTopPadding(view, false);
        setDrawerEnabled(true);

        // Cast to VctDrawerActivity so the title and back-button calls below are available;
        // another host activity would make this cast throw.
        activity = (VctDrawerActivity) getHostActivity();
        activity.setTitleFromResource(StringIds.authorizationsTitle);
        activity.showBackButton();
        setBackType(BackType.standard);

        //get the view components
        firstStatusIcon = (ImageView) view.findViewById(ViewIds.firstStatusIcon);
        secondStatusIcon = (ImageView) view.findViewById(ViewIds.secondStatusIcon);
        firstRow = view.findViewById(ViewIds.firstRow);
        secondRow = view.findViewById(ViewIds.secondRow);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Running both checks in onResume, not once in onCreateView, re-reads the state each time
        // the fragment returns to the foreground. After the user comes back from an exemption
        // request, the rows and icons then match the new state.
        if (CompatibilityUtils.checkBatteryOptimization(getHostActivity(), getLogTag())) {
            firstRow.setVisibility(View.VISIBLE);
            firstRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    requestBatteryOptimizationExemption();
                }
            });
            firstStatusIcon.setImageResource(DrawableIds.statusActionNeeded);
        } else {
            firstRow.setVisibility(View.GONE);
            firstStatusIcon.setImageResource(DrawableIds.statusOk);
        }

        // Independent of the first check, so either row, both or neither can be visible at once.
        if (CompatibilityUtils.checkBackgroundDataRestricted(getHostActivity(), getLogTag())) {
            secondRow.setVisibility(View.VISIBLE);
            secondRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    requestDataRestrictionExemption();
                }
            });
            secondStatusIcon.setImageResource(DrawableIds.statusActionNeeded);
        } else {
            secondRow.setVisibility(View.GONE);
            secondStatusIcon.setImageResource(DrawableIds.statusOk);
        }
    }

    @Override
    public String getLogTag() {
        return "VctAuthorizationsFragment";
    }
}

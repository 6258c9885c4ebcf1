/*
 * Builds the help screen inside the drawer activity: it inflates the layout, enables the drawer,
 * sets the title and back button, and wires two buttons. One opens the help URL from resources in
 * whichever app handles ACTION_VIEW, and the other hands a new VctReportProblemFragment to the
 * activity's showFragment2.
 */
package app.help;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixralin.doorentrytouch.activities.VctDrawerActivity;
import com.ixralin.doorentrytouch.StringIds;
import com.ixralin.doorentrytouch.ViewIds;
import com.ixralin.doorentrytouch.AppResourceIds;

import app.base.BaseFragment;
import app.log.GraylogClient;

import java.util.Locale;

public class VctHelpFragment extends BaseFragment {

    /**
     * Host activity cached in onCreateView; the report-problem listener reads it later, and it is
     * assigned before that listener is attached.
     */
    private VctDrawerActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        GraylogClient.info("VctHelpFragment", "onCreateView");
        View view = inflater.inflate(StringIds.helpFragment, container, false);
        setDrawerEnabled(true);
        // The cast assumes the host is a VctDrawerActivity; any other host throws
        // ClassCastException here, before the title or buttons are set up.
        activity = (VctDrawerActivity) getHostActivity();
        activity.setTitle(getResources().getString(AppResourceIds.helpTitle));
        activity.showBackButton();
        setBackType(BackType.standard);

        view.findViewById(ViewIds.helpInfo);
        GraylogClient.info("VctHelpFragment", "Default Locale is: " + Locale.getDefault());

        View helpTextView = view.findViewById(ViewIds.helpButton);
        helpTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                Uri helpUrl = Uri.parse(getString(AppResourceIds.helpUrl));
                browserIntent.setData(helpUrl);
                GraylogClient.debug("VctHelpFragment", "Show Help webpage: " + helpUrl);
                startActivity(browserIntent);
            }
        });

        View reportProblemButton = view.findViewById(ViewIds.actionButton);
        reportProblemButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                VctReportProblemFragment fragment = new VctReportProblemFragment();
                // A new fragment is built on every click, so repeated taps each pass a fresh
                // instance to showFragment2.
                activity.showFragment2(fragment);
            }
        });

        return view;
    }

    @Override
    public String getLogTag() {
        return "VctHelpFragment";
    }
}

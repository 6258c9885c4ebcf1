package com.ixralin.doorentrytouch.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceFragment;
import android.widget.ListView;

import com.ixralin.doorentrytouch.R;
import com.ixralin.doorentrytouch.VctSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import app.log.GraylogClient;
import testing.AppHosts;

/**
 * Job 29: drawer item 9 opens the developer settings, where the user picks the portal environment, the remote
 * SIP server and the log level from their lists, and each takes effect.
 */
@RunWith(RobolectricTestRunner.class)
public class DeveloperSettingsJobTest {
    /** Taps the settings row at this position, as laid out on the screen, then the choice in its list. */
    private static void pick(PreferenceFragment fragment, int row, int choice) {
        ListView rows = fragment.getView().findViewById(android.R.id.list);
        rows.layout(0, 0, 1000, 5000);
        rows.performItemClick(rows.getChildAt(row), row, 0);
        AlertDialog choices = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(choices).clickOnItem(choice);
        choices.dismiss(); // Android closes the list after a pick through a post on its window, which is never attached here
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void pickedPortalSipServerAndLogLevelTakeEffect() {
        AppHosts.start();
        AppHosts.linphone();
        VctHomeActivity home = Robolectric.buildActivity(VctHomeActivity.class).setup().get();
        AppHosts.drawer(home, 9);
        Intent started;
        do {
            started = shadowOf(home).getNextStartedActivity();
        } while (!started.getComponent().getClassName().equals(VctSettings.class.getName()));
        VctSettings settings = Robolectric.buildActivity(VctSettings.class, started).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.settingsContainer);
        assertEquals("https://portal.vendor.example", VctSettings.getPortalAddress(settings));
        assertEquals("sipserver.vendor.example", VctSettings.getSipServer(settings));

        pick(fragment, 1, 2); // the environment, under the portal heading: "Staging"
        assertEquals("https://staging.portal.vendor.example", VctSettings.getPortalAddress(settings));
        pick(fragment, 7, 1); // the remote server, under the SIP heading: "Staging"
        assertEquals("sipstaging.vendor.example", VctSettings.getSipServer(settings));
        pick(fragment, 15, 3); // the log level, under the last heading: "Debug"
        assertEquals(3, VctSettings.getLogLevel(settings));
        GraylogClient.debug("DeveloperSettings", "debug lines are kept");
        assertEquals(1, ShadowLog.getLogsForTag("DeveloperSettings").size());
    }
}

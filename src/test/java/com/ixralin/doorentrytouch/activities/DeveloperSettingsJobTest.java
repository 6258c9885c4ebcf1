package com.ixralin.doorentrytouch.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceFragment;

import com.ixralin.doorentrytouch.R;
import com.ixralin.doorentrytouch.VctSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import testing.AppHosts;

/** Job 29: drawer item 9 opens the developer settings, where picking another portal environment moves the portal address. */
@RunWith(RobolectricTestRunner.class)
public class DeveloperSettingsJobTest {
    @Test
    public void pickingStagingMovesThePortalAddress() {
        AppHosts.start();
        AppHosts.linphone();
        VctHomeActivity home = Robolectric.buildActivity(VctHomeActivity.class).setup().get();
        home.onDrawerItemSelected(null, 9);
        Intent started;
        do {
            started = shadowOf(home).getNextStartedActivity();
        } while (!started.getComponent().getClassName().equals(VctSettings.class.getName()));
        VctSettings settings = Robolectric.buildActivity(VctSettings.class, started).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.settingsContainer);
        assertEquals("https://portal.vendor.example", VctSettings.getPortalAddress(settings));

        // the second row (under the portal heading) is the environment; the user picks "Staging"
        fragment.getPreferenceScreen().onItemClick(null, null, 1, 0);
        AlertDialog choices = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(choices).clickOnItem(2);
        choices.dismiss(); // Android closes the list after a pick through a post on its window, which is never attached here
        ShadowLooper.idleMainLooper();

        assertEquals("https://staging.portal.vendor.example", VctSettings.getPortalAddress(settings));
    }
}

/*
 * Checks two parts of the gateway settings. The ringtone button opens the system ringtone picker,
 * and the picked URI is stored in VctSettings. The authorizations screen shows a battery row while
 * the app is not exempt from battery optimizations and hides it once it is. The test answers the
 * picker itself through the activity shadow and flips the exemption on the PowerManager shadow. It
 * then pauses and resumes the activity so the screen checks the exemption again.
 */
package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;

import com.ixralin.doorentrytouch.R;
import com.ixralin.doorentrytouch.VctSettings;
import com.ixralin.doorentrytouch.activities.VctHomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import testing.AppHosts;

/** Job 28: gateway settings keep the ringtone picked in the system picker and ask for the missing authorizations. */
@RunWith(RobolectricTestRunner.class)
public class GatewaySettingsJobTest {
    private ActivityController<VctHomeActivity> home;

    @After
    public void stop() {
        if (home != null)
            home.destroy();
    }

    @Test
    public void keepsThePickedRingtoneAndRequestsTheBatteryExemption() {
        AppHosts.start();
        AppHosts.linphone();
        home = Robolectric.buildActivity(VctHomeActivity.class).setup();
        VctHomeActivity activity = home.get();
        ShadowActivity screen = shadowOf(activity);
        // The fragment is shown directly through showFragment2 rather than through the drawer.
        activity.showFragment2(new VctGatewaySettingsFragment());
        AppHosts.await(() -> activity.getCurrentFragment() instanceof VctGatewaySettingsFragment);

        activity.findViewById(R.id.ringtoneButton).performClick();
        ShadowActivity.IntentForResult picker = screen.getNextStartedActivityForResult();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.intent.getAction());
        Uri bell = Uri.parse("content://media/internal/audio/media/42");
        // Answers the picker as the system would, with RESULT_OK and the chosen URI in
        // EXTRA_RINGTONE_PICKED_URI.
        screen.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, bell));
        // The stored setting is the URI's string form.
        assertEquals(bell.toString(), VctSettings.getRingtoneUri(activity));

        PowerManager power = activity.getSystemService(PowerManager.class);
        shadowOf(power).setIgnoringBatteryOptimizations(activity.getPackageName(), false); // the phone may stop the app
        activity.findViewById(R.id.authorizationsButton).performClick();
        AppHosts.await(() -> activity.getCurrentFragment() instanceof AuthorizationsFragment);
        // Lets posted UI work run so the battery row's visibility is set before it is read.
        ShadowLooper.idleMainLooper();
        View battery = activity.findViewById(R.id.firstRow);
        assertEquals(View.VISIBLE, battery.getVisibility());
        battery.performClick();
        // Tapping the row starts the system request to ignore battery optimizations.
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, screen.getNextStartedActivity().getAction());
        // The battery flag is already true once the request has been launched, before the user
        // answers.
        assertTrue(VctSettings.getBatteryOpt(activity));

        // the user grants the exemption and comes back
        shadowOf(power).setIgnoringBatteryOptimizations(activity.getPackageName(), true);
        // The pause and resume make the screen check the exemption again; the same row view then
        // reads GONE.
        home.pause().resume();
        assertEquals(View.GONE, battery.getVisibility());
    }
}

package com.ixralin.feedbackcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.RatingBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.ixralin.doorentrytouch.ViewIds;
import com.ixralin.doorentrytouch.activities.VctHomeActivity;

import org.junit.Test;
import testing.AppHosts;
import testing.SipPlant;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RatingJobTest {

    @Test
    public void launcherStartAsksForARatingAndAGoodOneOpensTheRetailerPage() throws Exception {
        new SipPlant().save().startSip();
        AppHosts.service();
        Application app = RuntimeEnvironment.getApplication();
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Open");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        VctHomeActivity home = Robolectric.buildActivity(VctHomeActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RatingDialogFragment dialog = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments())
            if (f instanceof RatingDialogFragment) dialog = (RatingDialogFragment) f;
        View rating = dialog.getDialog().getWindow().getDecorView();
        ((RatingBar) rating.findViewById(ViewIds.ratingBar)).setRating(5);
        rating.findViewById(ViewIds.ratingAction).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView channels = rating.findViewById(ViewIds.ratingChannels);
        channels.measure(0, 0);
        channels.layout(0, 0, 1000, 1000);
        channels.getChildAt(0).performClick();

        Intent opened = shadowOf(app).getNextStartedActivity();
        while (opened != null && !Intent.ACTION_VIEW.equals(opened.getAction())) opened = shadowOf(app).getNextStartedActivity();
        assertTrue(opened.getDataString(), opened.getDataString().startsWith("https://reviews.vendor.example/shop?product=door_entry&country="));
        StringBuilder tracked = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tracker")) tracked.append(item.msg).append('\n');
        assertTrue(tracked.toString(), tracked.toString().contains("rating_displayed / product_code = door_entry / reason = auto"));
        assertTrue(tracked.toString(), tracked.toString().contains("rating_positive_store"));
        assertEquals(5f, new RatingPreferences(app).getRating("door_entry"), 0f);
    }
}
